/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null until
 * then, and WallpaperFallback reads its Context this way.
 */
package com.zendevia.wallpaper.uut;

import android.app.Application;

/**
 * The app's Application. It hands the running instance to code that has no Context of its own.
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AndromoApplication getInstance() {
        return instance;
    }
}
