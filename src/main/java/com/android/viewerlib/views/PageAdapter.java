/*
 * Feeds a ViewPager one full-size ImageView per url, creating each view when the pager asks for a
 * position and removing it when the pager drops it. The ImageLoader is created on the first page
 * and reused for every later one. A null url list gives zero pages.
 */
package com.android.viewerlib.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.viewerlib.cache.ImageLoader;

import java.util.ArrayList;

/**
 * Pages through images given by url, one per position, loaded through the viewer's image cache.
 */
public class PageAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> imageUrls;
    private ImageLoader imageLoader;

    public PageAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list reports 0 pages, so the pager never asks instantiateItem for a position and
        // imageUrls.get is not reached.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (imageLoader == null) {
            // Built on first use with null as its second argument, then shared by all pages of
            // this adapter.
            imageLoader = new ImageLoader(context, null);
        }
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageLoader.displayImage(imageUrls.get(position), imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as its key, so a plain identity check matches
        // view to page.
        return view == object;
    }
}
