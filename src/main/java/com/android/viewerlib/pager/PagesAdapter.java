package com.android.viewerlib.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.viewerlib.broadcast.VIEWERBroadcastConstant;
import com.android.viewerlib.cache.BitmapCache;
import com.android.viewerlib.cache.GeneratorQueue;
import com.android.viewerlib.model.CurrentVolume;

/**
 * The open volume's rendered pages, one per pager position (position 0 is page 1). A page not
 * rendered yet shows a spinner, is queued for rendering and is looked for again every second
 * while on screen. A tap toggles the viewer's controls.
 */
public class PagesAdapter extends PagerAdapter {
    private static final long RETRY_MS = 1000;
    private final Context context;

    public PagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return CurrentVolume.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int pageNum = position + 1;
        FrameLayout frame = new FrameLayout(context);
        final ImageView pageView = new ImageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final ProgressBar progress = new ProgressBar(context);
        frame.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.sendBroadcast(new Intent(VIEWERBroadcastConstant.TOGGLE_CONTROLS));
            }
        });
        container.addView(frame);
        if (!showPage(pageView, progress, pageNum)) {
            GeneratorQueue.enqueue(context.getApplicationContext(), pageNum);
            frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pageView.getParent() != null && pageView.getParent().getParent() != null
                            && !showPage(pageView, progress, pageNum)) {
                        pageView.postDelayed(this, RETRY_MS);
                    }
                }
            }, RETRY_MS);
        }
        return frame;
    }

    private boolean showPage(ImageView pageView, ProgressBar progress, int pageNum) {
        if (!BitmapCache.hasPage(context, pageNum)) {
            return false;
        }
        try {
            Bitmap bitmap = BitmapCache.loadBitmap(context, pageNum);
            if (bitmap == null) {
                return false;
            }
            pageView.setImageBitmap(bitmap);
            progress.setVisibility(View.GONE);
            return true;
        } catch (OutOfMemoryError e) {
            context.sendBroadcast(new Intent(VIEWERBroadcastConstant.LOW_MEMORY));
            return false;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Every page is built again on notifyDataSetChanged, so refreshed pages show.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
