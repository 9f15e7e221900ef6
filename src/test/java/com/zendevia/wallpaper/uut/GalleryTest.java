/*
 * Robolectric tests of the grid and of ImageCache's recycling guard, loading real asset photos
 * through Glide. Glide decodes off the main thread, so idleUntil alternates short sleeps with
 * main-looper idles until a view has its drawable.
 */
package com.zendevia.wallpaper.uut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * The asset folder of the grid's photos; ImageCache takes paths relative to the asset root.
     */
    static final String ASSET_DIR = "Gallery129181/gallery_748405_578290_129181/";

    /** Idles the main looper until the condition holds, while Glide decodes on its own threads. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, about five seconds; on timeout it returns quietly and
        // leaves the failure to the caller's assertions.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ImageView thumbnail(RecyclerView recycler, int position) {
        // getChildAt counts laid-out children, which matches the adapter position here only
        // because all four cells are on screen.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void startShowsTheTitleAndOneThumbnailFromTheAssetsPerPhoto() throws Exception {
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();
        final RecyclerView recycler = grid.findViewById(R.id.recycler);

        assertEquals(grid.getString(R.string.Gallery129181_activity_title), grid.getTitle().toString());
        assertEquals(4, recycler.getAdapter().getItemCount());
        // Four children for four items shows every cell is laid out, which thumbnail relies on.
        assertEquals(4, recycler.getChildCount());
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the last cell, then checks all four.
                return thumbnail(recycler, 3).getDrawable() != null;
            }
        });
        for (int i = 0; i < 4; i++) {
            Bitmap bitmap = ((BitmapDrawable) thumbnail(recycler, i).getDrawable()).getBitmap();
            // The placeholder photos are 96x160, decoded as ARGB_8888 as GlideConfiguration asks.
            assertEquals(96, bitmap.getWidth());
            assertEquals(160, bitmap.getHeight());
            assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
        }
    }

    @Test
    public void aRecycledViewDoesNotGetThePhotoItWaitedForBefore() throws Exception {
        // Clears the singleton by reflection so this test gets an empty cache bound to its own
        // application.
        Field instance = ImageCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(app);
        String path = ASSET_DIR + "red.jpg";
        ImageView recycled = new ImageView(app);
        final ImageView waiting = new ImageView(app);
        // The first view was recycled for another photo while this one loads.
        recycled.setTag(ASSET_DIR + "blue.jpg");
        waiting.setTag(path);

        // The empty cache misses, so the first request returns null and starts a load.
        assertNull(cache.loadBitmap(path, new ImageLoadRequest(recycled, path)));
        // Glide may answer at once from its own cache; then this load finds the photo cached.
        BitmapDrawable cached = cache.loadBitmap(path, new ImageLoadRequest(waiting, path));
        if (cached != null) {
            waiting.setImageDrawable(cached);
        }
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return waiting.getDrawable() != null;
            }
        });

        // The waiting view got the photo, while the recycled one, whose tag names another photo,
        // stayed empty even though its request came first.
        assertNotNull(waiting.getDrawable());
        assertNull(recycled.getDrawable());
    }
}
