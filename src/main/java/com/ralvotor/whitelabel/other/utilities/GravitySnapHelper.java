package com.ralvotor.whitelabel.other.utilities;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

/**
 * Snap helper for a linear RecyclerView that settles an item on one edge instead of the centre:
 * with Gravity.START or TOP the first item lines up with the list's start padding, with END or
 * BOTTOM the last item with its end. An item that is more than half scrolled out gives way to its
 * neighbour, and at the far end of the list nothing is snapped, so the last items stay reachable.
 */
public class GravitySnapHelper extends LinearSnapHelper {

    private final int gravity;
    private OrientationHelper horizontalHelper;
    private OrientationHelper verticalHelper;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    private boolean snapsToStart() {
        return gravity == Gravity.START || gravity == Gravity.LEFT || gravity == Gravity.TOP;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally())
            out[0] = distanceToEdge(targetView, getHelper(layoutManager));
        if (layoutManager.canScrollVertically())
            out[1] = distanceToEdge(targetView, getHelper(layoutManager));
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager))
            return super.findSnapView(layoutManager);
        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
        OrientationHelper helper = getHelper(layoutManager);
        boolean toStart = snapsToStart();

        int position = toStart ? linearManager.findFirstVisibleItemPosition() : linearManager.findLastVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION)
            return null;
        boolean atFarEnd = toStart
                ? linearManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1
                : linearManager.findFirstCompletelyVisibleItemPosition() == 0;
        if (atFarEnd)
            return null;

        View child = layoutManager.findViewByPosition(position);
        if (child == null)
            return null;
        int visiblePart = toStart ? helper.getDecoratedEnd(child) - helper.getStartAfterPadding()
                : helper.getEndAfterPadding() - helper.getDecoratedStart(child);
        if (visiblePart >= helper.getDecoratedMeasurement(child) / 2)
            return child;
        return layoutManager.findViewByPosition(toStart ? position + 1 : position - 1);
    }

    private int distanceToEdge(View targetView, OrientationHelper helper) {
        if (snapsToStart())
            return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        return helper.getDecoratedEnd(targetView) - helper.getEndAfterPadding();
    }

    private OrientationHelper getHelper(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager.canScrollHorizontally()) {
            if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager)
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            return horizontalHelper;
        }
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        return verticalHelper;
    }
}
