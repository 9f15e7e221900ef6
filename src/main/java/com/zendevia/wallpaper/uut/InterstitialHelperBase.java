package com.zendevia.wallpaper.uut;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base class for Interstitial helper implementations.
 */
public abstract class InterstitialHelperBase {

    // Used to resume pending actions after closing the interstitial ad.
    private Runnable pendingAction;
    boolean adsEnabled = true;
    // Audio state shared with the receiver below
    static Context appContext;
    /**
     * Static so the static nested receiver can read and update them without a helper instance.
     */
    static AudioServiceReceiver audioServiceReceiver;
    static AudioItem pausedAudioItem;
    static boolean audioPaused;

    /**
     * Cleared after running, so one action runs at most once even if several triggers arrive.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected abstract int getAdState();

    protected abstract boolean canShowOn(Activity activity);

    /**
     * Tries to display an interstitial ad with an action to be run when the ad is closed.
     * @param action
     * @return true if an ad was shown, false if running action
     */
    public final boolean showWithCallback(Runnable action) {
        // Replaces any earlier action that has not run yet.
        pendingAction = action;
        // After this run pendingAction is null, so the branch below cannot run it again.
        if (getAdState() == AdState.RUN_BEFORE_SHOW) {
            runPendingAction();
            AdLoader.reloadInterstitial();
        }
        boolean result = isAvailable();
        // With no ad available, or with RUN_AFTER_SHOW, the action runs now. Otherwise it waits
        // for handleClosed or handleFailed.
        if (!result || getAdState() == AdState.RUN_AFTER_SHOW) {
            // Display failed for whatever reason; run the provided callback directly
            // (would be deferred to handleFailed() otherwise)...
            runPendingAction();
            AdLoader.reloadInterstitial();
        }
        return result;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean isAvailable();

    protected abstract void load();

    protected void onShown() {};

    /**
     * Run any pending callback as soon as possible. Must be called after closing an interstitial ad.
     */
    protected final void handleClosed() {
        // Only the two RUN_ON_CLOSE states run the action here. The reload happens in every case
        // so the next interstitial is ready.
        if (getAdState() == AdState.RUN_ON_CLOSE || getAdState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdLoader.reloadInterstitial();
    }

    /**
     * Run any pending callback as soon as possible. Must be called when an interstitial ad failed.
     */
    protected final void handleFailed() {
        // Under RUN_ON_CLOSE a failure leaves the action pending until the next showWithCallback
        // replaces it.
        if (getAdState() == AdState.RUN_ON_CLOSE_OR_FAIL) {
            runPendingAction();
        }

        AdLoader.reloadInterstitial();
    }

    /**
     * Broadcast receiver for audio events.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if(!"".equals(action)) {
                return;
            }

            String playbackExtra = intent.getStringExtra("");
            switch (AudioPlayback.PlaybackStatus.valueOf(playbackExtra)) {
                case Paused: {
                    // The item is stored only while audioPaused is set. Clearing the flag keeps
                    // later Paused events from overwriting it.
                    if (audioPaused) {
                        // Change status
                        pausedAudioItem = intent.getParcelableExtra("");
                        audioPaused = false;
                    }
                } break;
            }
        }
    }
}
