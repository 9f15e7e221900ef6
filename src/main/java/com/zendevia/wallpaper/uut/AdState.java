/*
 * Plain int codes, not an enum; InterstitialHelper keeps one and hands it back through its
 * getAdState override.
 */
package com.zendevia.wallpaper.uut;

/**
 * When the action handed to InterstitialHelperBase.showWithCallback runs, beside its ad.
 */
public final class AdState {

    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_CLOSE = 2;
    public static final int RUN_ON_CLOSE_OR_FAIL = 3;
}
