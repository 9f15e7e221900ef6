/*
 * Builds the launcher activity through its lifecycle and polls until every shown grid cell has its
 * thumbnail image or the tries run out. It then prints the title, the grid counts, the ad slot and
 * each cell's sizes.
 */
package com.zendevia.wallpaper.uut;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start, not a test: starts the app's launcher activity in Robolectric as a phone would, at
 * 1080x1920, and prints what it shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the manifest's launcher entry; if the package has none this
        // is null and the next lines throw.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName only yields Class<?>, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int loaded = 0;
        // Polls at most 300 times with a 10 ms sleep, so about 3 s plus idle time, and stops once
        // every child counted has a drawable; with no children the loop never runs and loaded
        // stays 0.
        for (int tries = 0; tries < 300 && loaded < grid.getChildCount(); tries++) {
            Thread.sleep(10);
            // Runs what is queued on the main looper, so work handed back to the main thread
            // reaches the views.
            shadowOf(Looper.getMainLooper()).idle();
            // Recounted from zero each pass because the set of children can change between passes.
            loaded = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                    loaded++;
                }
            }
        }
        System.out.println("Started " + launcher.getSimpleName() + ": \"" + activity.getTitle() + "\"");
        System.out.println("Grid: " + grid.getAdapter().getItemCount() + " thumbnails, "
                + grid.getChildCount() + " shown, " + loaded + " with their image");
        LinearLayout adSlot = activity.findViewById(R.id.contentAdLayout);
        // The slot's first child is read as a TextView; any other view type there would throw
        // ClassCastException.
        System.out.println("Ad slot: " + (adSlot.getChildCount() > 0
                ? ((TextView) adSlot.getChildAt(0)).getText() : "empty"));
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Prints the laid-out view size beside the drawable's intrinsic size, which differ
            // when the image is scaled.
            System.out.println("  " + i + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight()
                    + (thumbnail.getDrawable() != null ? " image " + thumbnail.getDrawable().getIntrinsicWidth()
                    + "x" + thumbnail.getDrawable().getIntrinsicHeight() : " empty"));
        }
    }
}
