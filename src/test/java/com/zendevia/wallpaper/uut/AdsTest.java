/*
 * Robolectric tests of the ad path. AdNetwork.setFill decides whether a load gets an ad, the
 * latest dialog stands for the interstitial on screen, and a counting Runnable records how often
 * and when an action runs. Each AdState is traced with and without an ad, and one test follows a
 * real tap through the grid.
 */
package com.zendevia.wallpaper.uut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ads.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private Gallery129181 grid;
    private int runs;
    private boolean adShownAtRun;
    /**
     * Records the run count and whether the ad was showing at that moment, so the order around the
     * ad can be asserted.
     */
    private final Runnable action = new Runnable() {
        @Override
        public void run() {
            runs++;
            adShownAtRun = adShowing();
        }
    };

    @Before
    public void setUp() {
        grid = Robolectric.buildActivity(Gallery129181.class).setup().get();
    }

    /**
     * Leaves fill off so no later test gets an ad it did not ask for.
     */
    @After
    public void noAd() {
        AdNetwork.setFill(false);
    }

    private static boolean adShowing() {
        Dialog ad = ShadowDialog.getLatestDialog();
        return ad != null && ad.isShowing();
    }

    /**
     * Idling the main looper runs whatever the dismissal posted, so the close has been handled
     * before the next assertion.
     */
    private static void closeAd() {
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's helper for that state, with an ad loaded, showing on the activity. */
    private InterstitialHelper helperWithAd(int adState, Activity activity) {
        runs = 0;
        // Fill is on only for this load; turning it off at once keeps any later load in the test
        // empty.
        AdNetwork.setFill(true);
        InterstitialHelper helper = new InterstitialHelper(adState);
        helper.load();
        AdNetwork.setFill(false);
        helper.setActivity(activity);
        return helper;
    }

    @Test
    public void theBannerFillsTheGridsAdSlot() {
        LinearLayout slot = grid.findViewById(R.id.contentAdLayout);
        assertEquals(1, slot.getChildCount());
        assertEquals("Ad (CONTENT)", ((TextView) slot.getChildAt(0)).getText().toString());
    }

    @Test
    public void withAnAdTheTappedPhotoOpensOnceTheAdIsClosed() {
        // Fill stays on through the click: if the shared helper exists, reloadInterstitial has
        // loaded it; if not, the click creates and loads it.
        AdNetwork.setFill(true);
        AdLoader.reloadInterstitial();
        WallpaperShareTest.cell(grid, 0).performClick();
        AdNetwork.setFill(false);

        assertTrue(adShowing());
        // Nothing starts while the ad shows; after the close exactly one start is recorded.
        assertNull(shadowOf(grid).getNextStartedActivity());
        closeAd();
        assertEquals(Gallery129181_Content.class.getName(),
                shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void beforeAndAfterShowRunTheActionOnceAroundTheAd() {
        // showWithCallback answers true when an ad was shown. Before-show runs the action with no
        // ad yet on screen, after-show runs it with the ad showing, and closing adds no second
        // run.
        assertTrue(helperWithAd(AdState.RUN_BEFORE_SHOW, grid).showWithCallback(action));
        assertEquals(1, runs);
        assertFalse(adShownAtRun);
        closeAd();
        assertEquals(1, runs);

        assertTrue(helperWithAd(AdState.RUN_AFTER_SHOW, grid).showWithCallback(action));
        assertEquals(1, runs);
        assertTrue(adShownAtRun);
        closeAd();
        assertEquals(1, runs);
    }

    @Test
    public void onCloseWaitsForTheCloseAndOnCloseOrFailRunsOnAFailureToo() {
        helperWithAd(AdState.RUN_ON_CLOSE, grid).showWithCallback(action);
        assertEquals(0, runs);
        closeAd();
        assertEquals(1, runs);

        // An activity that is finishing can't hold the ad, and the ad fails.
        grid.finish();
        helperWithAd(AdState.RUN_ON_CLOSE, grid).showWithCallback(action);
        assertEquals(0, runs);
        // Only the or-fail state turns the failure into a run.
        helperWithAd(AdState.RUN_ON_CLOSE_OR_FAIL, grid).showWithCallback(action);
        assertEquals(1, runs);
    }

    @Test
    public void withNoAdEveryStateRunsTheActionAtOnce() {
        int[] states = {AdState.RUN_BEFORE_SHOW, AdState.RUN_AFTER_SHOW, AdState.RUN_ON_CLOSE,
                AdState.RUN_ON_CLOSE_OR_FAIL};
        for (int state : states) {
            runs = 0;
            InterstitialHelper helper = new InterstitialHelper(state);
            // Loaded with fill off, so there is no ad; every state then runs the action once,
            // returns false and shows nothing.
            helper.load();
            helper.setActivity(grid);
            assertFalse(helper.showWithCallback(action));
            assertEquals(1, runs);
            assertFalse(adShowing());
        }
    }
}
