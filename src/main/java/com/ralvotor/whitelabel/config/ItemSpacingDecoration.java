/*
 * Spaces RecyclerView items evenly. Each item gets left, right and bottom spacing, and only the
 * child at position 0 also gets top spacing, so the gap between neighbours is one spacing, not
 * two.
 */
package com.ralvotor.whitelabel.config;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration{


    private int spacing;

    public ItemSpacingDecoration (int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;


        if(parent.getChildPosition(view) == 0) {
            outRect.top = spacing;
        }
    }
}
