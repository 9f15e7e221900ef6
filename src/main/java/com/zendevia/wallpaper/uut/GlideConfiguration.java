package com.zendevia.wallpaper.uut;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Configures the image loading framework Glide.
 */
public class GlideConfiguration implements a {
    /**
     * ARGB_8888 uses 4 bytes per pixel against 2 for RGB_565, trading memory for image quality.
     */
    @Override
    public final void a(f_2 builder) {
        // Scale up the quality of image loading
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
