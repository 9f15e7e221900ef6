/*
 * Converts the spacing from dp to pixels once, then gives every cell the same inset on all four
 * sides.
 */
package com.zendevia.wallpaper.uut;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces grid cells apart: half the spacing on each side of a cell, so that neighbours stand the
 * whole spacing apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public SpacingDecoration(Context context, float spacingDp) {
        // Halved before rounding: 3 dp at density 1.5 is 4.5 px, giving 2.25 and so 2 px on each
        // side; cells on the grid's edge keep only that half on their outer side.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
