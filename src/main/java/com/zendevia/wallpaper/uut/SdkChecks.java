/*
 * Static helpers: manufacturer and model tests on android.os.Build pick the store, two URI
 * builders shape a store sublink for it, and openMarketLink tries a link with one fallback.
 */
package com.zendevia.wallpaper.uut;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

/**
 * Store and platform checks, told from android.os.Build, and the opening of a store link.
 */
public final class SdkChecks {

    /** Amazon devices get their apps from the Amazon store. */
    public static boolean isAmazonStore() {
        // equalsIgnoreCase is called on the constant, so a null manufacturer gives false rather
        // than throwing.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Huawei devices get their apps from AppGallery, which takes Play's sublinks. */
    public static boolean isAlternativeStore() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Amazon's Fire TV devices (models AFT...) let no app set the wallpaper. */
    public static boolean isRestrictedPlatform() {
        return isAmazonStore() && Build.MODEL.startsWith("AFT");
    }

    /**
     * The app id that Amazon's store links take, e.g. "android?p=com.example" for the sublink
     * "details?id=com.example"; empty when the sublink names no app.
     */
    public static String getAmazonAppId(String subUri) {
        if (!subUri.startsWith("details?")) {
            return "";
        }
        String packageName = Uri.parse("market://" + subUri).getQueryParameter("id");
        return (packageName == null || packageName.length() == 0) ? "" : "android?p=" + packageName;
    }

    public static String getStoreUri(Context context, String subUri) {
        return "appmarket://" + subUri;
    }

    /**
     * Opens uri, or fallbackUri when no app takes uri, and shows a toast when no app takes either.
     */
    public static void openMarketLink(Context context, String uri, String fallbackUri) {
        // Only ActivityNotFoundException is caught; any other failure of startActivity propagates
        // to the caller.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUri)));
            } catch (ActivityNotFoundException e1) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
