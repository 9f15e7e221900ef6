/*
 * Robolectric tests of the options menu, Up, and the store link with its fallbacks. The store is
 * chosen through ShadowBuild's manufacturer, and the fallback is reached by making only a web
 * browser resolvable. optionsMenu drives a MenuBuilder through the activity's own callbacks, so
 * the titles and the selection run the real code.
 */
package com.zendevia.wallpaper.uut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The titles of the options menu's items, choosing the one titled choose, if any. */
    private static List<String> optionsMenu(AndromoActivity activity, String choose) {
        // Selection happens inside the loop, on the item whose title matches; with no match
        // nothing is chosen.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            titles.add(item.getTitle().toString());
            if (item.getTitle().toString().equals(choose)) {
                activity.onOptionsItemSelected(item);
            }
        }
        return titles;
    }

    @Test
    public void theStoreItemOfTheGridMenuOpensThePlayPage() {
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        String store = grid.getString(R.string.Market225091_title);
        // The grid's menu holds only the store item, and choosing it starts a view of a
        // market-scheme link.
        assertEquals(Collections.singletonList(store), optionsMenu(grid, store));

        Intent view = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.zendevia.wallpaper.uut", view.getDataString());
    }

    @Test
    public void withNoAppForMarketLinksTheWebPageOpens() {
        // Only an http-handling activity is registered, and checkActivities(true) makes
        // startActivity throw when nothing matches, so the market link fails and the web fallback
        // is taken.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(app).checkActivities(true);
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        new Market225091().runIntent(grid);

        assertEquals("http://play.google.com/store/apps/details?id=com.zendevia.wallpaper.uut",
                shadowOf(grid).getNextStartedActivity().getDataString());
    }

    @Test
    public void onAnAmazonDeviceTheAmazonStoreOpensOrTheToastTellsThereIsNoApp() {
        // An Amazon manufacturer sends runIntent to the amzn scheme; checkActivities is off here,
        // so the start is recorded whatever resolves.
        ShadowBuild.setManufacturer("Amazon");
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();

        new Market225091().runIntent(grid);
        assertEquals("amzn://apps/android?p=com.zendevia.wallpaper.uut",
                shadowOf(grid).getNextStartedActivity().getDataString());

        // A developer page names no app, so Amazon's store can't be linked.
        final Resources real = grid.getResources();
        // Wraps the grid so that only the sublink string changes; getApplicationContext returns
        // the wrapper itself, so code that asks for the application context still sees the swapped
        // resources.
        Context developerLink = new ContextWrapper(grid) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // A developer sublink lacks the details? prefix, so getAmazonAppId gives
                        // an empty id.
                        return id == R.string.Market225091_sublink ? "developer?id=Zendevia" : super.getString(id);
                    }
                };
            }
        };
        new Market225091().runIntent(developerLink);
        // Only the toast results: no start is recorded.
        assertEquals(grid.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    @Test
    public void theViewerGoesUpToTheGridAndTheGridHasNoUp() {
        Gallery129181 grid = Robolectric.buildActivity(Gallery129181.class).setup().get();
        // The grid is top-level, so its Up flag is clear; the viewer is not, so its flag is set.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        Gallery129181_Content viewer = Robolectric.buildActivity(Gallery129181_Content.class).setup().get();
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertFalse(viewer.isFinishing());
        // Up on the viewer finishes it rather than starting the grid, which lies below it.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }
}
