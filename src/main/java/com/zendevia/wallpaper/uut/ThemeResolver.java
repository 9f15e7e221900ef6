/*
 * Looks one attribute up in the context's theme and returns its style id, or 0 when the theme sets
 * none.
 */
package com.zendevia.wallpaper.uut;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads the DetailOverrides style that the app theme names in its detailOverridesStyle attribute.
 */
public final class ThemeResolver {

    public static int resolveStyle(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[] {R.attr.detailOverridesStyle});
        int styleId = attributes.getResourceId(0, 0);
        // Recycled before returning, because the platform reuses these arrays.
        attributes.recycle();
        return styleId;
    }
}
