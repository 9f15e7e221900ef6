/*
 * Constants only: the banner placements and the ad state that AdLoader gives the app's one
 * interstitial helper.
 */
package com.zendevia.wallpaper.uut;

/**
 * The app's ad settings.
 */
public final class AdSettings {

    /** Where a banner stands on a screen. */
    public enum Placement {
        CONTENT
    }

    /** The app's interstitials run their action once the ad is closed, or at once if it fails. */
    public static final int INTERSTITIAL_AD_STATE = AdState.RUN_ON_CLOSE_OR_FAIL;
}
