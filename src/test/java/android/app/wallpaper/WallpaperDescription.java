package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in its methods, and android-all for SDK 35 lacks it, so WallpaperManager fails to load
 * in the host without it. Nothing calls it.
 */
public final class WallpaperDescription {
}
