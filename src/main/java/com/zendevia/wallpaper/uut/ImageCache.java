/*
 * One process-wide cache on the application context keeps decoded bitmaps in an LruCache bounded
 * by bytes; hits return at once, and misses start a Glide load whose callback fills the cache and
 * then the view, if still wanted.
 */
package com.zendevia.wallpaper.uut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Decoded photos by asset path. A miss loads the asset through Glide, so GlideConfiguration
 * applies, and hands the photo to the request's ImageView while that view still waits for it.
 */
public class ImageCache {

    private static ImageCache instance;

    private final Context context;
    /**
     * The limit is an eighth of the heap in bytes, because sizeOf counts bytes: a 256 MB heap
     * gives 32 MB, room for about 546 of the 96x160 ARGB_8888 photos at 61,440 bytes each.
     */
    private final LruCache<String, Bitmap> bitmaps =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context, so the
            // singleton never holds an activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo at once, or null while it loads. Once loaded, the photo is set on
     * the request's ImageView only if the view's tag still names the path: a view recycled for
     * another photo keeps its own.
     */
    public BitmapDrawable loadBitmap(final String path, final ImageLoadRequest request) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap != null) {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
        // A second miss for the same path before the first load returns starts another load; the
        // later put replaces the earlier bitmap.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + path)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap loaded, GlideAnimation<? super Bitmap> animation) {
                        // Cached before the tag check, so a later request finds the photo even
                        // when this view has moved on.
                        bitmaps.put(path, loaded);
                        if (request.path.equals(request.imageView.getTag())) {
                            request.imageView.setImageDrawable(new BitmapDrawable(context.getResources(), loaded));
                        }
                    }
                });
        return null;
    }
}
