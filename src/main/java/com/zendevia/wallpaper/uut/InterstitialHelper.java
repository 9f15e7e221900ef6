/*
 * AdLoader keeps one instance and points it at each launching activity through setActivity; the
 * network's close and failure callbacks go straight to the base's handlers.
 */
package com.zendevia.wallpaper.uut;

import android.app.Activity;

import java.lang.ref.WeakReference;

import standin.ads.AdNetwork;

/**
 * The app's interstitial helper over the ad network: it shows a loaded ad on the activity that
 * launches, and reports the ad's close and failure to InterstitialHelperBase.
 */
class InterstitialHelper extends InterstitialHelperBase implements AdNetwork.InterstitialListener {

    private final int adState;
    private final AdNetwork.Interstitial interstitial = new AdNetwork.Interstitial(this);
    /**
     * Held weakly so the long-lived helper keeps no finished activity alive; it starts empty, so
     * nothing can show before setActivity.
     */
    private WeakReference<Activity> activity = new WeakReference<Activity>(null);

    InterstitialHelper(int adState) {
        this.adState = adState;
    }

    void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    @Override
    protected int getAdState() {
        return adState;
    }

    @Override
    protected boolean canShowOn(Activity activity) {
        // Only null is refused; a finishing activity passes, and AdsTest shows the network then
        // failing the ad.
        return activity != null;
    }

    @Override
    protected boolean isLoaded() {
        return interstitial.isLoaded();
    }

    /**
     * Shows the loaded ad, where there is one and an activity to show it on, and tells whether it
     * did.
     */
    @Override
    protected boolean isAvailable() {
        // A true answer means the ad is already on screen: show runs first, then onShown.
        Activity current = activity.get();
        if (!adsEnabled || !isLoaded() || !canShowOn(current)) {
            return false;
        }
        interstitial.show(current);
        onShown();
        return true;
    }

    @Override
    protected void load() {
        interstitial.load();
    }

    @Override
    public void onAdClosed() {
        handleClosed();
    }

    @Override
    public void onAdFailed() {
        handleFailed();
    }
}
