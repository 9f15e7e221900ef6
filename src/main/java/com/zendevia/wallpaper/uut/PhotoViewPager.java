/*
 * A ViewPager with just the two-argument constructor that layout inflation uses, plus one
 * package-visible field.
 */
package com.zendevia.wallpaper.uut;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager (layout photo_main). Gallery129181_Content clears e when a page is selected.
 */
public class PhotoViewPager extends ViewPager {

    Object e;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
