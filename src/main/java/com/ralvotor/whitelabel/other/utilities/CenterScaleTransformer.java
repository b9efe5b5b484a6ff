/*
 * Shrinks ViewPager pages and slides them toward the centre the farther their centre sits from the
 * pager's centre, so neighbours overlap the middle page.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CenterScaleTransformer implements ViewPager.PageTransformer {
    static final float alphaRange = .38f;
    private int offsetPx;
    private ViewPager viewPager;

    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public CenterScaleTransformer(Context context) {
        offsetPx = dpToPx(context, 150);
    }

    @Override
    public void transformPage(View page, float position) {
        if (viewPager == null) {
            viewPager = (ViewPager) page.getParent();
        }

        // centre of the page relative to the centre of the pager
        float offset = page.getLeft() - viewPager.getScrollX() + (page.getMeasuredWidth() / 2) - (viewPager.getMeasuredWidth() / 2);

        // With a 1000px pager, a page one width to the right has offset 1000, t 0.38 and scale
        // 0.62, and it moves left by 0.38 of 150dp. Pages about 2.63 widths away or more get scale
        // ≤ 0 and are left untouched.
        float t = offset * alphaRange / viewPager.getMeasuredWidth();
        float scale = 1 - Math.abs(t);

        //set scale and translation (overlapping)
        if (scale > 0) {
            page.setScaleX(scale);
            page.setScaleY(scale);
            float tMargin = -offsetPx * t;
            page.setTranslationX(tMargin);
        }
    }


}
