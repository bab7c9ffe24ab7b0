/*
 * A RecyclerView decoration that adds a fixed gap under every row, the last one included.
 */
package com.lansano.eventtie.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces the rows of a list by a number of pixels below each row; a negative value overlaps the
 * rows.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public DividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set. RecyclerView clears the rect before each call, so the
        // other sides stay 0.
        outRect.bottom = spacing;
    }
}
