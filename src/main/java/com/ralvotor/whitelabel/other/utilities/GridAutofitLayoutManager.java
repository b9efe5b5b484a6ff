/*
 * Picks the span count from a minimum column width. It starts with one span, and on the first
 * layout where sizes are known it fits as many columns as the padded width (orientation 1,
 * vertical) or height (horizontal) allows.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private boolean spanCountDirty;
    private int columnWidth;

    public GridAutofitLayoutManager(Context context, int vColumnWidth) {
        super(context, 1);
        spanCountDirty = true;
        setColumnWidth(GridAutofitLayoutManager.this.computeColumnWidth(context, vColumnWidth));
    }

    public GridAutofitLayoutManager(Context context, int vColumnWidth, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        spanCountDirty = true;
        setColumnWidth(GridAutofitLayoutManager.this.computeColumnWidth(context, vColumnWidth));
    }

    /**
     * A width of zero or less falls back to 48dp (unit 1 is TypedValue.COMPLEX_UNIT_DIP),
     * converted with the display density.
     */
    private int computeColumnWidth(Context context, int vColumnWidth) {
        int computedWidth = vColumnWidth;
        if (computedWidth <= 0) {
            float dimension = 48.0f;
            Resources resources = context.getResources();
            computedWidth = (int) TypedValue.applyDimension(1, dimension, resources.getDisplayMetrics());
        }

        return computedWidth;
    }

    /**
     * Non-positive or unchanged widths are ignored. A new width marks the span count for
     * recomputation at the next layout.
     */
    public void setColumnWidth(int vColumnWidth) {
        if (vColumnWidth > 0 && vColumnWidth != columnWidth) {
            columnWidth = vColumnWidth;
            spanCountDirty = true;
        }

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        if (spanCountDirty && columnWidth > 0 && width > 0 && height > 0) {
            int totalSpace = 0;
            if (getOrientation() == 1) {
                totalSpace = width - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = height - getPaddingTop() - getPaddingBottom();
            }

            // A 1080px width with 24px padding on each side and 300px columns gives 1032 / 300 = 3
            // spans. A column wider than the space still gets 1. The result is kept until the
            // column width changes, even if the view is resized.
            int spanCount = Math.max(1, totalSpace / columnWidth);
            setSpanCount(spanCount);
            spanCountDirty = false;
        }

        super.onLayoutChildren(recycler, state);
    }
}
