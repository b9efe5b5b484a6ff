/*
 * Turns ViewPager into a vertically swiped pager. Each event reaching the paging logic has its x
 * and y swapped and rescaled to the view's size, and a page transformer cancels the horizontal
 * slide and moves pages vertically instead. A GestureDetector on a touch listener watches the same
 * events and reports a confirmed single tap on the current page to an optional
 * OnItemClickListener.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {
    private OnItemClickListener listener;

    public VerticalViewPager(Context context) {
        super(context);
        // Pagers created from code get the same tap detection as inflated ones.
        initPageTransformer();
        initGestureDetector();
    }

    public VerticalViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPageTransformer();
        initGestureDetector();
    }

    /**
     * Maps y across the height onto x across the width, and x onto y, changing the event in place.
     * On a 1000×2000 view, (200, 500) becomes (250, 400); applying it again gives back (200, 500).
     */
    private MotionEvent swapAxes(MotionEvent motionEvent) {
        float width = (float) super.getWidth();
        float height = (float) super.getHeight();
        float swappedX = (motionEvent.getY() / height) * width;
        float swappedY = (motionEvent.getX() / width) * height;
        motionEvent.setLocation(swappedX, swappedY);
        return motionEvent;
    }

    /**
     * Reverse drawing order is passed along with the transformer, and overscroll mode 2 is
     * View.OVER_SCROLL_NEVER.
     */
    private void initPageTransformer() {
        ViewPager.PageTransformer transformer = new VerticalPageTransformer();
        boolean reverseDrawing = true;
        setPageTransformer(reverseDrawing, transformer);
        setOverScrollMode(2);
    }

    /**
     * The touch listener returns false so the detector only observes: onTouchEvent still runs and
     * paging keeps working. The listener runs before onTouchEvent, so it sees the unswapped
     * coordinates.
     */
    private void initGestureDetector() {
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        boolean returnValue = super.onInterceptTouchEvent(swapAxes(motionEvent));
        // Swap back so the event reaches other handlers unchanged
        swapAxes(motionEvent);
        return returnValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(swapAxes(motionEvent));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Position 0 is the centred page, and -1 and 1 are the pages fully off to either side. For
     * [-1, 0], translationX = width × -position cancels ViewPager's horizontal shift and
     * translationY = position × height moves the page up; at -0.5 a 1000-pixel-tall page rises
     * 500. Pages in (0, 1] stay in place and shrink from scale 1 toward 0.75, giving 0.875 at 0.5.
     * Pages beyond that range get alpha 0.
     */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) {
                page.setAlpha(0);
            } else if (position <= 0) {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                float yPosition = position * page.getHeight();
                page.setTranslationY(yPosition);
                page.setScaleX(1);
                page.setScaleY(1);
            } else if (position <= 1) {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                float scaleFactor = 0.75f + (1.0f - Math.abs(position)) * 0.25f;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else {
                page.setAlpha(0);
            }
        }
    }

    /**
     * onSingleTapConfirmed waits until the tap cannot be a double tap, and the listener receives
     * the current page index, not a position taken from the tap.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (listener != null) {
                listener.onItemClick(getCurrentItem());
            }
            return true;
        }
    }
}
