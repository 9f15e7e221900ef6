/*
 * The two checks reach the Context through AndromoApplication.getInstance, so the Application's
 * onCreate must have run first.
 */
package com.zendevia.wallpaper.uut;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * The system's wallpaper picker (ACTION_SET_WALLPAPER), where the copy saved in Pictures can be
 * chosen. It stands in when no app takes ACTION_ATTACH_DATA.
 */
public final class WallpaperFallback {

    /** The picker is forced where this app may not write the wallpaper itself. */
    public static boolean isChooserForced() {
        // isSetWallpaperAllowed exists from API 24 on, so the && keeps older devices from calling
        // it; on those the picker is never forced.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(AndromoApplication.getInstance()).isSetWallpaperAllowed();
    }

    public static boolean isAvailable() {
        // resolveActivity gives null when nothing handles ACTION_SET_WALLPAPER.
        return AndromoApplication.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_SET_WALLPAPER), 0) != null;
    }

    public static void show(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
