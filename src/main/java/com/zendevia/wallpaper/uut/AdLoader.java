/*
 * Holds one interstitial helper for the whole process in a static field, made and first loaded on
 * demand, and adds a banner view to whatever slot a screen passes.
 */
package com.zendevia.wallpaper.uut;

import android.app.Activity;
import android.widget.LinearLayout;

import standin.ads.AdNetwork;

/**
 * Puts the ad network's banner into a screen's ad slot, and holds the app's interstitial helper.
 */
public final class AdLoader {

    private static InterstitialHelper interstitialHelper;

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        // A screen without an ad slot passes null and gets no banner; the placement's enum name
        // labels the banner, which AdsTest sees as the text for CONTENT.
        if (layout != null) {
            layout.addView(new AdNetwork.BannerView(activity, placement.name()));
        }
    }

    /**
     * The app's interstitial helper, created and loaded on first use, set to show its ad on the
     * given activity.
     */
    static InterstitialHelper getInterstitialHelper(Activity activity) {
        if (interstitialHelper == null) {
            interstitialHelper = new InterstitialHelper(AdSettings.INTERSTITIAL_AD_STATE);
            interstitialHelper.load();
        }
        interstitialHelper.setActivity(activity);
        return interstitialHelper;
    }

    /**
     * Does nothing before the helper's first use, so it never creates one.
     */
    public static void reloadInterstitial() {
        if (interstitialHelper != null) {
            interstitialHelper.load();
        }
    }
}
