/*
 * Stand-in for an ad network: the app's code names no ad SDK, and none is rebuilt here. No server
 * is called and nothing is fetched. A banner is a plain labelled placeholder. An interstitial
 * loads an ad only while a test's own call has set one (by default there is none), shows it as a
 * plain dialog and reports it closed when the dialog is dismissed; an activity that is finishing
 * can't hold the dialog, and the ad fails.
 */
package standin.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdNetwork {

    private static boolean fill;

    /** Whether the interstitial loads that follow get an ad. Only tests set it. */
    public static void setFill(boolean hasAd) {
        fill = hasAd;
    }

    public interface InterstitialListener {
        void onAdClosed();

        void onAdFailed();
    }

    public static class BannerView extends TextView {
        public BannerView(Context context, String placement) {
            super(context);
            setText("Ad (" + placement + ")");
            setGravity(Gravity.CENTER);
            setPadding(24, 24, 24, 24);
            setBackgroundColor(Color.LTGRAY);
            setTextColor(Color.BLACK);
        }
    }

    public static class Interstitial {
        private final InterstitialListener listener;
        private boolean loaded;

        public Interstitial(InterstitialListener listener) {
            this.listener = listener;
        }

        public void load() {
            loaded = fill;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void show(Activity activity) {
            loaded = false;
            if (activity.isFinishing()) {
                listener.onAdFailed();
                return;
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("Ad")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onAdClosed();
                }
            });
            dialog.show();
        }
    }
}
