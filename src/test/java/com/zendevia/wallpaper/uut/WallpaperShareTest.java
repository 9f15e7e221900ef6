/*
 * Drives the grid (Gallery129181) and the viewer (Gallery129181_Content) as a user would, by long
 * press, context menu, menu item and permission dialog. It then checks what setting or sharing a
 * photo left behind: copies under the public Pictures folder, intents recorded on the shadow
 * activity, toasts, the shadow WallpaperManager's bitmap and what the asset provider serves.
 * ViewerTest uses longPressAndChoose and cell, while read and asset supply the bytes that saved
 * files are compared with.
 */
package com.zendevia.wallpaper.uut;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Content Uri prefix of the asset provider, ending in a slash; the asset path is appended, as
     * in AUTHORITY + ASSET_DIR + "blue.jpg".
     */
    private static final String AUTHORITY = "content://com.zendevia.wallpaper.uut.provider.FileAssetProvider/";

    private Application app;
    /**
     * Folder the app writes wallpaper copies into, named "Fire Work Wallpaper" under the public
     * Pictures directory; setUp sets it again before each test.
     */
    private File wallpaperDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wallpaperDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Fire Work Wallpaper");
    }

    /** Long-presses the view as a user does and picks the context menu item with that title. */
    static void longPressAndChoose(View view, int titleResId) {
        // performLongClick returns true only when the long press was handled.
        assertTrue(view.performLongClick());
        // Idles the main looper so work posted by the long press has run before the latest dialog
        // is read as the menu.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        String title = view.getContext().getString(titleResId);
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by the visible title, not by item id; contentEquals compares the String with
            // a CharSequence title that need not be a String.
            if (title.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
                shadowOf(menu).clickOnItem(i);
                // Idles again so the item's handler and anything it posts have finished before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    static View cell(Activity grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a position with no holder laid out, so
        // only positions already shown can be used.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns -1; a 10000-byte asset comes through as
        // 4096, 4096 and 1808.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private byte[] asset(String name) throws Exception {
        return read(app.getAssets().open(GalleryTest.ASSET_DIR + name));
    }

    @Test
    public void gridSetAsWallpaperSavesTheCopyAndOffersItThroughMediaStore() throws Exception {
        // Granting the permission up front skips the request path that the next test covers.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        longPressAndChoose(cell(grid, 1), R.string.photo_context_menu_wallpaper);

        File saved = new File(wallpaperDir, "wallpaper.jpg");
        // Position 1 is green.jpg, and the saved copy must match the asset byte for byte.
        assertArrayEquals(asset("green.jpg"), Files.readAllBytes(saved.toPath()));
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_ATTACH_DATA intent whose data is a MediaStore images Uri,
        // not the file's path.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // A second set keeps the first copy and writes the next free name.
        longPressAndChoose(cell(grid, 2), R.string.photo_context_menu_wallpaper);
        assertArrayEquals(asset("blue.jpg"), Files.readAllBytes(new File(wallpaperDir, "wallpaper1.jpg").toPath()));
        assertArrayEquals(asset("green.jpg"), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void withoutPermissionItIsRequestedAfterTheRationaleAndADenialSavesNothing() {
        // The permission is not granted and the rationale flag is set, so the app has to explain
        // before asking.
        shadowOf(app.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        longPressAndChoose(cell(grid, 0), R.string.photo_context_menu_wallpaper);
        // The rationale is a support-library dialog, unlike the platform menu dialog, so it is
        // fetched with ShadowDialog and cast.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(grid.getString(R.string.file_save_permission_request),
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Request code 2 marks this save request; the same code is passed back with the denial
        // below.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        // Clears the started intents so the final null check sees only what follows the denial.
        shadowOf(grid).clearNextStartedActivities();

        // Delivers the refusal the way the system would after its permission dialog.
        grid.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(new File(wallpaperDir, "wallpaper.jpg").exists());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void withNoAppForAttachDataTheWallpaperIsWrittenAndTheToastFollowsTheChange() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity grid = Robolectric.buildActivity(Gallery129181.class).setup().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no registered activity resolves, so no app can take the attach intent.
        shadowOf(app).checkActivities(true);

        longPressAndChoose(cell(grid, 3), R.string.photo_context_menu_wallpaper);
        // The wallpaper is then written through WallpaperManager itself, and the shadow keeps the
        // system bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast yet: success is shown only once the change broadcast arrives.
        assertEquals(0, ShadowToast.shownToastCount());

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grid.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A later change made elsewhere shows nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at 1, so the receiver toasts only for the change the app made.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aCopyThatCannotBeWrittenIsNotOfferedAsWallpaper() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain file where the folder should be makes every copy into it fail.
        wallpaperDir.getParentFile().mkdirs();
        // createNewFile fails if the path already exists, so this also proves the folder was not
        // there before.
        assertTrue(wallpaperDir.createNewFile());
        // Built without the index_position extra, so the viewer opens at whatever page it defaults
        // to.
        Gallery129181_Content viewer = Robolectric.buildActivity(Gallery129181_Content.class).setup().get();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void gridShareSendsTheProviderUriOfThatPhoto() {
        Activity grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        // Position 2 is blue.jpg; sharing sends a provider Uri, and this test grants no storage
        // permission.
        longPressAndChoose(cell(grid, 2), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(grid).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse(AUTHORITY + GalleryTest.ASSET_DIR + "blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void viewerSharesTheCurrentPageFromItsMenuAndFromALongPressOnThePhoto() {
        Gallery129181_Content viewer = ViewerTest.viewerAt(3).get();
        // Position 3 is gold.jpg, and the menu and the photo's long press must both give this same
        // provider Uri.
        Uri expected = Uri.parse(AUTHORITY + GalleryTest.ASSET_DIR + "gold.jpg");

        shadowOf(viewer).clickMenuItem(R.id.share);
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));

        longPressAndChoose(ViewerTest.page(viewer, 3).findViewById(R.id.photo), R.string.photo_context_menu_share);
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetAndReportsAMissingOne() throws Exception {
        Uri uri = Uri.parse(AUTHORITY + GalleryTest.ASSET_DIR + "red.jpg");
        assertArrayEquals(asset("red.jpg"), read(app.getContentResolver().openInputStream(uri)));
        assertEquals("image/jpeg", app.getContentResolver().getType(uri));
        // A null projection returns the row with the openable columns _display_name and _size.
        Cursor cursor = app.getContentResolver().query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        // The display name is only the last path segment, without ASSET_DIR.
        assertEquals("red.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(asset("red.jpg").length, cursor.getLong(cursor.getColumnIndex("_size")));
        cursor.close();

        Uri missing = Uri.parse(AUTHORITY + GalleryTest.ASSET_DIR + "missing.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            throw new AssertionError("opened a missing asset");
        } catch (FileNotFoundException e) {
            // The message is unable_to_open_file formatted with the Uri that failed.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        // Drops the trailing slash, leaving a Uri with the authority and no path at all.
        Uri noPath = Uri.parse(AUTHORITY.substring(0, AUTHORITY.length() - 1));
        try {
            app.getContentResolver().openInputStream(noPath);
            throw new AssertionError("opened a Uri with no path");
        } catch (FileNotFoundException e) {
            assertEquals(app.getString(R.string.unable_to_open_file, noPath), e.getMessage());
        }
    }
}
