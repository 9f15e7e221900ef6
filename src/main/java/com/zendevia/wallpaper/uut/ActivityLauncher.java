/*
 * Wraps startActivity in a Runnable and passes it to the shared interstitial helper, whose ad
 * state decides whether the screen opens before, after or once the ad closes.
 */
package com.zendevia.wallpaper.uut;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity through the app's interstitial, when its AdState says.
 */
public final class ActivityLauncher {

    public static void launch(final Activity activity, final Intent intent) {
        AdLoader.getInterstitialHelper(activity).showWithCallback(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
