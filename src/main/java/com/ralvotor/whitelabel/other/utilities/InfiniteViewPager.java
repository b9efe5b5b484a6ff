/*
 * Starts far into its adapter's range so the user can swipe both ways, and maps between that
 * shifted position and the logical item index. For an InfiniteAdapter, setCurrentItem adds
 * getRealCount() * 100 and getCurrentItem reduces the position modulo getRealCount(). Other
 * adapters get no offset. A gesture detector watches touches to report single taps with the
 * logical index. A styled attribute can make the pager as tall as its tallest attached child.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ralvotor.whitelabel.R;

public class InfiniteViewPager extends ViewPager {

    private OnItemTapListener itemClickListener;
    private boolean useMaxChildHeight;

    public InfiniteViewPager(Context context) {
        super(context);
        setupTapDetector();
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupTapDetector();

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.InfiniteViewPager,
                0, 0);

        try {
            useMaxChildHeight = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }
    }

    private void setupTapDetector() {

        final GestureDetector detector = new GestureDetector(getContext(), new TapGestureListener());

        // The listener returns false, so the detector only observes and the ViewPager still
        // handles swipes itself.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private int getOffsetAmount() {
        // Assumes an adapter is set, as do the position overrides below.
        if (getAdapter().getCount() == 0) {
            return 0;
        } else if (getAdapter() instanceof InfiniteAdapter) {
            InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
            return adapter.getRealCount() * 100;
        } else {
            return 0;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (getAdapter().getCount() == 0) {
            super.setCurrentItem(item, smoothScroll);
        } else {
            // With a real count of 5, item 2 maps to 500 + 2 when the adapter count exceeds 2, and
            // getCurrentItem later returns 502 % 5 = 2.
            super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
        }
    }

    @Override
    public int getCurrentItem() {

        if (getAdapter().getCount() == 0) {
            return super.getCurrentItem();
        } else {
            int currentItem = super.getCurrentItem();

            if (getAdapter() instanceof InfiniteAdapter) {
                InfiniteAdapter adapter = (InfiniteAdapter) getAdapter();
                return currentItem % adapter.getRealCount();
            } else {
                return super.getCurrentItem();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (useMaxChildHeight) {

            int maxHeight = 0;

            // Find the tallest child
            for (int i = 0; i < getChildCount(); i++) {
                View view = getChildAt(i);
                // Only children currently attached are measured, which are the pages the ViewPager
                // keeps around the current one. With none, the height becomes 0.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();
                if (h > maxHeight)
                    maxHeight = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter != null) {
            // Jumps straight to the offset position, for example 500 for five real items.
            setCurrentItem(0);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setOnItemClickListener(OnItemTapListener listener) {
        itemClickListener = listener;
    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (itemClickListener != null) {
                // Reports the logical current item, not whichever page the tap landed on.
                itemClickListener.onItemTap(InfiniteViewPager.this.getCurrentItem());
            }

            return true;
        }
    }

    @SuppressWarnings("unused")
    public interface OnItemTapListener {
        void onItemTap(int position);
    }

    /**
     * Adds no methods, so any OnItemClickListener can be passed to setOnItemClickListener.
     */
    public interface OnItemClickListener extends OnItemTapListener {
    }
}
