/*
 * Slides a target view left at a quarter of a horizontal RecyclerView's scroll offset and fades it
 * as the list scrolls.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class ParallaxScrollListener extends RecyclerView.OnScrollListener {
    private final View target;

    public ParallaxScrollListener(View view) {
        target = view;
    }

    private final float computeAlpha(RecyclerView recyclerView) {
        int offset = recyclerView.computeHorizontalScrollOffset();
        int extent = recyclerView.computeHorizontalScrollExtent();
        // Alpha falls from 1 by 1.4 per visible width scrolled. With extent 1000 and offset 500 it
        // is 0.3, and it reaches 0 near offset 714.
        float alpha = -1.4F / (float) extent * (float) offset + 1.0F;
        return alpha;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView != null) {
            if (recyclerView.computeHorizontalScrollOffset() != 0) {
                // A zero-length TranslateAnimation with fillAfter holds the shift. Offset 500
                // draws the view 125px left, moving its drawing but not its layout bounds.
                Animation anim = (Animation) (new TranslateAnimation((float) 0 - (float) recyclerView.computeHorizontalScrollOffset() * 0.25F, (float) 0 - (float) recyclerView.computeHorizontalScrollOffset() * 0.25F, 0.0F, 0.0F));
                anim.setFillAfter(true);
                anim.setDuration(0L);
                target.startAnimation(anim);
                target.setAlpha(this.computeAlpha(recyclerView));
            } else {
                // At offset 0 the alpha is reset and the last translation is cleared.
                target.clearAnimation();
                target.setAlpha(1.0F);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
