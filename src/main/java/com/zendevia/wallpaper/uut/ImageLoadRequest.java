/*
 * Pairs a view with the path it asked for; ImageCache compares that path with the view's tag when
 * the photo arrives.
 */
package com.zendevia.wallpaper.uut;

import android.widget.ImageView;

/**
 * An ImageView waiting for the photo at an asset path.
 */
public class ImageLoadRequest {

    final ImageView imageView;
    final String path;

    public ImageLoadRequest(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }
}
