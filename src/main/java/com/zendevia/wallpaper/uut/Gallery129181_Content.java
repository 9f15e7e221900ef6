/*
 * Shows the gallery's bundled asset photos in a swipeable pager, one PhotoViewerFragment per entry
 * of the photo_files array, with menus to toggle captions, share the current photo through a
 * content provider URI, or set it as wallpaper. Setting a wallpaper always starts in
 * checkStoragePermission, which either calls setAsWallpaper at once or waits for
 * onRequestPermissionsResult with request code 2. setAsWallpaper either streams the asset straight
 * into WallpaperManager, or copies it to public Pictures storage with saveToPictures, finds or
 * inserts a MediaStore row for the copy and offers an ACTION_ATTACH_DATA chooser. The
 * wallpaperPending flag is shared with WallpaperSetReceiver, so a success toast follows only a
 * direct set. The caption flag is saved under CaptionState and pushed to live fragments through
 * the adapter's weak-reference map.
 */
package com.zendevia.wallpaper.uut;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registered as the pager's page change listener in onCreate, so onPageScrolled and onPageSelected
 * keep caption visibility in step while swiping.
 */
public class Gallery129181_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    /**
     * Fixed at construction from SdkChecks.isRestrictedPlatform; when false the wallpaper menu
     * entries are left out and setAsWallpaper returns at once.
     */
    private boolean canSetWallpaper;
    private boolean canShare;
    /**
     * When false, the captions item is removed from the options menu in onCreateOptionsMenu.
     */
    private boolean captionsAvailable;
    /**
     * One caption state for every page; restored from the CaptionState key in onCreate and
     * onRestoreInstanceState, with true as the default when the key is absent.
     */
    private boolean captionsVisible;
    /**
     * Obtained in onCreate and passed by the adapter to each new fragment.
     */
    private ImageCache imageCache = null;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Static, so a single helper is shared by every instance of this activity.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    // Storage permission request code
    private int permissionRequestCode;

    int lastPosition = -1;

    /**
     * Always true here; it gates reading index_position from the launch intent in onCreate.
     */
    private boolean shouldScrollToIndex;
    /**
     * Created once in the constructor, so the same receiver instance is registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver;
    /**
     * Set true just before a direct WallpaperManager set, and cleared either on failure or when
     * the receiver shows its success toast.
     */
    private boolean wallpaperPending;

    /**
     * Fields are set here rather than in onCreate, so they already hold when the first lifecycle
     * callback runs; captionsVisible starts equal to captionsAvailable.
     */
    public Gallery129181_Content()
    {
        // Initialize defaults
        shouldScrollToIndex = true;
        canSetWallpaper = !SdkChecks.isRestrictedPlatform();
        canShare = true;
        captionsAvailable = true;
        wallpaperChangeReceiver = new WallpaperSetReceiver();
        wallpaperPending = false;
        captionsVisible = captionsAvailable;
    }

    private Uri saveToPictures(int page, boolean isForWallpaper) {
        Uri target = null;
        File targetFile = null;
        String assetPath = getPhotoPath(page);
        if (assetPath == "") {
            return null;
        }
        Uri sourceUri = Uri.parse(assetPath);
        if (sourceUri == null) {
            return null;
        }
        String filename = sourceUri.getLastPathSegment();
        String filenameExtension = filename.substring(filename.lastIndexOf("."));
        if (isForWallpaper) {
            if (filename == null || "".equals(filename)) {
                // Fallback filename
                filename = "wallpaper";
                filenameExtension = ".jpg";
            } else {
                filenameExtension = filename.substring(filename.lastIndexOf("."));
                filename = "wallpaper";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                // Fallback filename
                filename = "image";
                filenameExtension = ".jpg";
            }
        }
        File dir;
        // From API 8 the platform supplies the public Pictures directory; older devices build the
        // same layout under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = new File(
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Fire Work Wallpaper");
        } else {
            dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                + File.separator + "Fire Work Wallpaper");
        }
        // Creates any missing parent folders; if that does not succeed, opening the output file in
        // copyAssetToFile throws IOException and the catch below handles it.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String dirPath = dir.getAbsolutePath();
        String path = null;
        if (dirPath != null) {
            path = uniqueFilePath(dirPath, filename, filenameExtension);
        }
        if (path != null) {
            target = Uri.parse(path);
            if (target != null) {
                targetFile = new File(target.getPath());
            }
        }
        if (targetFile != null) {
            try {
                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws IOException here and lands in the same catch.
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                copyAssetToFile(afd, targetFile);
                // Asks the media scanner to index the new file so gallery apps can list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, target);
                sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed or partial copy is removed, so setAsWallpaper finds no file to offer.
                targetFile.delete();
            }
        }
        return target;
    }

    private static String uniqueFilePath(String parentPath, String fileName, String extension) {
        String actualName = fileName + extension;
        int count = 0;
        File file = new File(parentPath, actualName);
        while (file.exists()) {
            count++;
            actualName = fileName + count + extension;
            file = new File(parentPath, actualName);
        }
        return "file://" + parentPath + File.separator + actualName;
    }

    /**
     * Runs setAsWallpaper on the current page at once when WRITE_EXTERNAL_STORAGE is already held;
     * otherwise requests it, first showing a rationale dialog when the platform says one is due,
     * and the action resumes in onRequestPermissionsResult.
     */
    private void checkStoragePermission() {
        // Must match case 2 in onRequestPermissionsResult, which is what resumes the wallpaper
        // action after a grant.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // permission not already granted, ask for it here
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String messageText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the OK button goes on to request the permission; Cancel closes the
                        // dialog with nothing further.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129181_Content.this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                        }
                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(messageText)
                        .setPositiveButton(android.R.string.ok, onClickListener)
                        .setNegativeButton(android.R.string.cancel, onClickListener)
                        .create()
                        .show();
            } else {
                // Permission not yet granted, and can ask right away
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Permission was already granted, do the action
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * Ignores positions outside the adapter range, which covers position + 1 past the last page in
     * onPageScrolled. instantiateItem hands back the pager's existing fragment for the position or
     * creates it, and through the override below also refreshes the adapter's weak reference.
     */
    private void setFragmentCaptions(int position, boolean visible, boolean animated) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(visible, animated);
            }
        }
    }

    /**
     * Streams the asset into destFile in 8 KB chunks; an IOException is logged and rethrown so
     * saveToPictures can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int len;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read,
            // which on the last chunk may be fewer than 8192.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);

            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the buffered output also flushes its remaining bytes to the file, so an
                // error here can leave the copy incomplete and is rethrown.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Share the current asset.
     * @return A generated Intent for sharing, or null if the current asset cannot be shared
     */
    private Intent createShareIntent(int assetIndex) {
        if (canShare) {
            Intent shareIntent = null;
            if (canShare) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                // Every asset is sent as image/jpeg, whatever its file extension.
                shareIntent.setType("image/jpeg");
                String assetPath = getPhotoPath(assetIndex);
                if (assetPath != "") {
                    // The stream URI is the app's FileAssetProvider authority with the asset path
                    // appended, so the receiving app reads the image through that provider rather
                    // than from a file.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.zendevia.wallpaper.uut.provider.FileAssetProvider/" + assetPath));
                } else {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
            return shareIntent;
        }
        return null;
    }

    /**
     * Maps a page index to its asset path by prefixing the gallery folder to the matching
     * photo_files entry, e.g. entry a.jpg gives Gallery129181/gallery_748405_578290_129181/a.jpg.
     * An index out of range or a blank entry yields the empty string, which callers test for. The
     * array is read from resources on every call.
     */
    private String getPhotoPath(int assetIndex)
    {
        String path = "";
        String[] assetPaths = getResources().getStringArray(R.array.Gallery129181_photo_files);
        if (assetIndex >= 0 && assetIndex < assetPaths.length) {
            String assetPart = assetPaths[assetIndex];
            if (!assetPart.equals("")) {
                path = "Gallery129181/gallery_748405_578290_129181/" + assetPart;
            }
        }
        return path;
    }

    /**
     * Two routes: before API 9, unless WallpaperFallback forces the chooser, the asset is streamed
     * straight into WallpaperManager; otherwise it is copied out, resolved to a MediaStore content
     * URI and offered through an ACTION_ATTACH_DATA chooser so another app applies it. If no app
     * answers the chooser, WallpaperFallback is shown when available, else the direct stream route
     * is tried.
     */
    private void setAsWallpaper(int assetIndex) {
        if (!canSetWallpaper) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
            String assetPath = getPhotoPath(assetIndex);
            if (assetPath != "") {
                try {
                    // Set before the call so WallpaperSetReceiver, which fires on
                    // ACTION_WALLPAPER_CHANGED, shows the success toast; reset in the catch so a
                    // failure leaves no toast pending.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        // The asset stream is closed whether or not setStream succeeds.
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (!canSetWallpaper) {
                return;
            }
            String assetPath = getPhotoPath(assetIndex);
            if (assetPath != "") {
                // canSetWallpaper is known to be true here, so the copy is always named as a
                // wallpaper.
                Uri uri = saveToPictures(assetIndex, canSetWallpaper);
                File photoFile = new File(uri.getPath());
                String photoPath = photoFile.getAbsolutePath();
                ContentResolver resolver = getContentResolver();
                // Looks for an existing MediaStore row whose DATA column equals the copy's
                // absolute path; a match becomes a content URI built from its _ID, e.g. row id 42
                // gives the external images URI with /42 appended.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ", new String[] {photoPath},
                        null);
                if (cursor != null && cursor.moveToFirst()) {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Integer.toString(imageId));
                } else if (photoFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, photoPath);
                    uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // The copy failed, so there is nothing to offer.
                    uri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(uri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open the MediaStore content URI, since it reaches the
                    // image through that URI rather than the file path.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No activity could take the chooser: prefer the WallpaperFallback screen,
                        // and stream the asset directly only when that is not available.
                        if (WallpaperFallback.isAvailable()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                if (assetPath != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream inputStream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        } finally {
                                            inputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129181_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps either unpinned detail style for its pinned counterpart and keeps any other style
     * exactly as the base class returned it.
     */
    @Override
    protected int getDetailOverridesResId() {
        int detailStyleId = super.getDetailOverridesResId();
        if (detailStyleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (detailStyleId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        } else {
            return detailStyleId;
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;
        int position = viewPager.getCurrentItem();
        if (position == -1) {
            handled = super.onContextItemSelected(item);
        } else {
            // Switches on the group ids set in onCreateContextMenu: 1 is wallpaper, 3 is share, 2
            // is consumed with no action, and any other group goes to the base class.
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                {
                    if (canSetWallpaper) {
                        checkStoragePermission();
                    }
                    handled = true;
                } break;
                case 2:
                {
                    handled = true;
                } break;
                case 3: // Share
                {
                    if (canShare) {
                        Intent intent = createShareIntent(position);
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    handled = true;
                } break;
                default: {
                    handled = super.onContextItemSelected(item);
                } break;
            }
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery129181_activity_title);

        // A saved CaptionState wins over the default, so the caption toggle survives recreation
        // such as rotation.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAvailable;
        }

        imageCache = ImageCache.getInstance(this);

        // Register to wallpaper set events, for Toast messages when required.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver does nothing unless
        // wallpaperPending is set.
        registerReceiver(wallpaperChangeReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // A 16 dp gap between pages, converted to pixels for the screen density, e.g. 32 px at
        // density 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        if (shouldScrollToIndex) {
            Bundle extras = getIntent().getExtras();
            int initialIndex = -1;
            if (extras != null) {
                initialIndex = extras.getInt("index_position", -1);
            }
            // The launching intent may pass index_position to open at a given photo; a missing
            // extra or -1 leaves the pager on page 0. Passing false jumps there without animating
            // across earlier pages.
            if (initialIndex != -1) {
                viewPager.setCurrentItem(initialIndex, false);
            }
        }

        // Ads
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // The group ids given here, 1 for wallpaper and 3 for share, are what
            // onContextItemSelected switches on.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // The share action is added in code rather than inflated, and is pinned to the toolbar
        // with a share icon.
        if (canShare) {
            MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the single registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.set_as_wallpaper: {
                checkStoragePermission();
                handled = true;
            } break;
            case R.id.share: {
                Intent intent = createShareIntent(viewPager.getCurrentItem());
                startActivity(intent);
                handled = true;
            } break;
            // Flips the shared flag, animates the change on the page in view, then updates every
            // other live fragment without animation. Fragments no longer alive are skipped;
            // getItem gives new ones the current captionsVisible when they are built again.
            case R.id.captions: {
                captionsVisible = !captionsVisible;
                int selectedIndex = viewPager.getCurrentItem();
                setFragmentCaptions(selectedIndex, captionsVisible, true);
                for (int i = 0, len = pagerAdapter.getCount(); i < len; ++i) {
                    PhotoViewerFragment f = null;
                    // The map holds weak references, so get may yield null for a fragment already
                    // collected or cleared by destroyItem.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        f = (PhotoViewerFragment)fragmentRef.get();
                    }
                    if (i != selectedIndex && f != null) {
                        f.setCaptionsVisible(captionsVisible, false);
                    }
                }
                handled = true;
            } break;
            default: {
                handled = super.onOptionsItemSelected(item);
            } break;
        }
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 2 is the one checkStoragePermission uses; only a grant resumes setAsWallpaper, on
        // whatever page is now showing, while a denial does nothing.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // File write permission granted
                    setAsWallpaper(viewPager.getCurrentItem());

                }
            } break;

            default: {
                // Other permission requests not handled by this
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, the page at position and the next one can both be on screen, so both
        // receive the current caption state; position + 1 past the last page is dropped by
        // setFragmentCaptions.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.e = null;
        // Re-applies the caption state to the page that has just become current.
        setFragmentCaptions(position, captionsVisible, false);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Reads the saved flag before the base class restores view state; true is used if the
            // key is missing.
            captionsVisible = state.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Written after super so the key sits beside the base state; onCreate and
            // onRestoreInstanceState read it back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Handles ACTION_WALLPAPER_CHANGED: a toast appears only when this activity has just set the
     * wallpaper directly, and clearing the flag gives one toast per set. Changes made through the
     * chooser route or by other apps leave the flag false and show nothing.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per photo_files entry and keeps a position-keyed map of weak
     * references to the fragments it returns, so the activity can reach live pages without keeping
     * them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the weak reference for the page being destroyed but leaves its key in the
            // map.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        public int getCount() {
            // The photo_files length sets the page count; getItem indexes the titles and captions
            // arrays with the same position.
            return getResources().getStringArray(R.array.Gallery129181_photo_files).length;
        }

        public Fragment getItem(int position) {
            PhotoViewerFragment f = null;
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery129181_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery129181_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery129181_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Each new fragment starts with the activity's current captionsVisible and the
                    // shared image cache.
                    f = PhotoViewerFragment.newInstance("Gallery129181/gallery_748405_578290_129181/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time a page is instantiated, the old reference for that position is cleared and
            // replaced, so the map points at the fragment last returned for each position.
            Object obj = super.instantiateItem(container, position);
            if (null != obj) {
                PhotoViewerFragment f = (PhotoViewerFragment)obj;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(f));
            }
            return obj;
        }
    }
}
