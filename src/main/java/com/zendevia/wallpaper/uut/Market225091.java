/*
 * Opens a store listing from the Market225091_sublink string, choosing the link form by the store
 * SdkChecks reports. Amazon gets an amzn app link with a web fallback, an alternative store gets
 * the URI SdkChecks builds, and otherwise a market link is tried with a Play store web fallback.
 */
package com.zendevia.wallpaper.uut;

import android.content.Context;
import android.widget.Toast;

public class Market225091 {
    public Market225091() {
    }

    public void runIntent(Context context) {
        String subUri = context.getApplicationContext().getResources().getString(R.string.Market225091_sublink);
        if (SdkChecks.isAmazonStore()) {
            // Amazon store
            String appId = SdkChecks.getAmazonAppId(subUri);
            // An empty app id means none could be derived from the sub-link, so a toast is shown
            // instead of a link.
            if (appId.length() > 0) {
                SdkChecks.openMarketLink(context, "amzn://apps/" + appId, "http://www.amazon.com/gp/mas/dl/" + appId);
            } else {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        } else if (SdkChecks.isAlternativeStore()) {
            String desiredUri = SdkChecks.getStoreUri(context, subUri);
            // A null or empty store URI means nothing is opened and no message is shown.
            if (desiredUri != null && !desiredUri.equals("")) {
                SdkChecks.openMarketLink(context, desiredUri, desiredUri);
            }
        } else {
            // Google Play store
            String desiredUri = "market://" + subUri;
            // The web fallback prefix depends on the sub-link's form: details? and developer? go
            // under the apps path over http, dev? under the apps path over https, and anything
            // else directly under the store path over http.
            String fallbackUri = subUri.startsWith("details?") || subUri.startsWith("developer?") ? "http://play.google.com/store/apps/" + subUri : (subUri.startsWith("dev?") ? "https://play.google.com/store/apps/" + subUri: "http://play.google.com/store/" + subUri);
            SdkChecks.openMarketLink(context, desiredUri, fallbackUri);
        }
    }
}
