/*
 * Subclasses supply the hooks, and onCreate calls them in a fixed order: style, then content, then
 * Up. The options menu and Up both read getParentClassNamesArray, the list of top-level screens. A
 * chosen top-level item either runs Market225091's intent or starts that screen through
 * ActivityLauncher, so the interstitial can come first; Up simply finishes.
 */
package com.zendevia.wallpaper.uut;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: applies the detail style, sets the content view through the
 * setContentView() hook, shows Up where the screen has a parent, and offers the app's other
 * top-level items in the options menu.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Menu group of the top-level items. An item's id is its index in getParentClassNamesArray().
     */
    private static final int TOP_LEVEL_GROUP = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the content view, so the window is built with the detail style.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        setContentView();
        // getSupportActionBar is only reached when the subclass reports a toolbar, since without
        // one AppCompat can return null.
        if (isToolbarEnabled() && isParentReachable()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected int getDetailOverridesResId() {
        return ThemeResolver.resolveStyle(this);
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every top-level screen except the current one is listed, so in NavigationTest the grid's
        // menu holds only the store item. titles[i] must match classNames[i], and the titles array
        // needs at least as many entries.
        String[] classNames = getParentClassNamesArray();
        String[] titles = getResources().getStringArray(R.array.activity_000_titles);
        for (int i = 0; i < classNames.length; i++) {
            if (!classNames[i].equals(getClass().getName())) {
                menu.add(TOP_LEVEL_GROUP, i, Menu.NONE, titles[i]);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home counts only on screens with a parent; on a top-level screen it falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // The parent, the photo grid, lies below this screen.
            finish();
            return true;
        }
        if (item.getGroupId() == TOP_LEVEL_GROUP) {
            // The item id indexes back into the array that built the menu, so that array must not
            // change between building and choosing.
            String className = getParentClassNamesArray()[item.getItemId()];
            // Market225091 is not started as a screen; its runIntent opens the store link instead.
            if (className.equals(Market225091.class.getName())) {
                new Market225091().runIntent(this);
            } else {
                ActivityLauncher.launch(this, new Intent().setClassName(this, className));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen has a parent to go Up to. The top-level screens, those that
     * getParentClassNamesArray() names, have none.
     */
    public static class NavigationHelper {
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            // Compares getClass().getName() exactly, so a subclass of a top-level screen does not
            // match and counts as having a parent.
            return !Arrays.asList(activity.getParentClassNamesArray())
                    .contains(activity.getClass().getName());
        }
    }
}
