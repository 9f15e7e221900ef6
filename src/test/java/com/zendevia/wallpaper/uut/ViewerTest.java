/*
 * Checks the photo viewer activity Gallery129181_Content in three ways: that a grid tap opens it
 * at the tapped position, that the captions toggle reaches every live page and survives
 * recreation, and that it runs with the expected theme. viewerAt starts the viewer at a position
 * through the "index_position" extra, and page reads one page of its pager; WallpaperShareTest
 * uses both.
 */
package com.zendevia.wallpaper.uut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * Asks the pager adapter to instantiate the item at that position and takes that
     * PhotoViewerFragment's view, which is null until the fragment has built it.
     */
    static View page(Gallery129181_Content viewer, int position) {
        return ((PhotoViewerFragment) viewer.pagerAdapter.instantiateItem(viewer.viewPager, position)).getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns the controller, not the activity, so a caller can recreate it; setup() has already
     * taken it through create, start and resume.
     */
    static ActivityController<Gallery129181_Content> viewerAt(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery129181_Content.class)
                .putExtra("index_position", position);
        return Robolectric.buildActivity(Gallery129181_Content.class, intent).setup();
    }

    @Test
    public void tappingTheSecondThumbnailOpensTheViewerThereAndItPagesOn() throws Exception {
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        WallpaperShareTest.cell(grid, 1).performClick();

        // Robolectric records the started intent instead of launching it, and the test replays it
        // to build the viewer.
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery129181_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
        final Gallery129181_Content viewer =
                Robolectric.buildActivity(Gallery129181_Content.class, started).setup().get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        // Position 1 is the green photo, the same one the grid tapped.
        assertEquals("Green", text(page(viewer, 1), R.id.title));
        assertEquals("A plain green placeholder photo.", text(page(viewer, 1), R.id.caption));
        // The photo arrives later than the text, so this waits until the page's ImageView has a
        // drawable.
        GalleryTest.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) page(viewer, 1).findViewById(R.id.photo)).getDrawable() != null;
            }
        });
        assertNotNull(((ImageView) page(viewer, 1).findViewById(R.id.photo)).getDrawable());

        viewer.viewPager.setCurrentItem(2);
        assertEquals("Blue", text(page(viewer, 2), R.id.title));
    }

    @Test
    public void captionsToggleReachesEveryLivePageAndSurvivesRecreation() {
        ActivityController<Gallery129181_Content> controller = viewerAt(1);
        Gallery129181_Content viewer = controller.get();
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());

        shadowOf(viewer).clickMenuItem(R.id.captions);
        // Pages 0 and 2 flank the current page 1, so hiding must reach the neighbours as well as
        // the shown page.
        for (int i = 0; i <= 2; i++) {
            assertEquals(View.GONE, page(viewer, i).findViewById(R.id.caption_panel).getVisibility());
        }

        // recreate destroys and rebuilds the activity; the current item and the hidden captions
        // must both survive the rebuild.
        viewer = controller.recreate().get();
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
        // A second click shows the panel again, so the item toggles rather than only hiding.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 1).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void theViewerRunsWithThePinnedFormOfTheStyleThatTheThemeNames() {
        Gallery129181_Content viewer = viewerAt(0).get();

        // The resolver reports the unpinned style that the theme names, while the applied theme
        // must list the pinned form's resource name.
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, ThemeResolver.resolveStyle(viewer));
        assertTrue(Arrays.asList(viewer.getTheme().getTheme())
                .contains(viewer.getResources().getResourceName(R.style.DetailOverrides_PinnedNoImage)));
        TypedArray overlay = viewer.obtainStyledAttributes(new int[] {R.attr.windowActionBarOverlay});
        // The default is true, so reading false proves the attribute is set to false and is not
        // merely absent.
        assertFalse(overlay.getBoolean(0, true));
        overlay.recycle();
    }
}
