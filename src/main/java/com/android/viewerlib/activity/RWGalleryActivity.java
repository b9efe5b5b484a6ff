/*
 * Shows a swipeable, full-page gallery of the image paths passed in the "images_list" extra. A
 * ViewPager is bound to a PageAdapter that gets this activity and the path list, and it opens on
 * the first image. It inherits BaseActivity's action bar title handling, so the up arrow closes
 * the gallery.
 */
package com.android.viewerlib.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import com.android.viewerlib.ResourceIds;
import com.android.viewerlib.utility.Logger;
import com.android.viewerlib.views.PageAdapter;

/**
 * Shows a list of images in a swipeable gallery.
 */
public class RWGalleryActivity extends BaseActivity {


    private ArrayList<String> imagePaths;
    private Context context;
    private RWGalleryActivity galleryActivity;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("com.android.viewerlib.activity.RWGalleryActivity", " : onConfigurationChanged");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate must run first so the action bar and toast exist before
        // setActionBarTitle uses the support action bar.
        super.onCreate(savedInstanceState);

        this.context = this;
        galleryActivity = this;

        setContentView(ResourceIds.LayoutIds.viewer_plugin_image_gallery);

        setActionBarTitle("Gallery");

        // Null if the extra is absent; the list is handed to the adapter as is.
        imagePaths = getIntent().getStringArrayListExtra("images_list");


        ViewPager mViewPager = (ViewPager) findViewById(ResourceIds.ViewIds.clipPager);

        // With a zero margin the yellow margin drawable has no width to draw in, so pages sit edge
        // to edge.
        mViewPager.setPageMargin(0);
        mViewPager.setPageMarginDrawable(new ColorDrawable(Color.parseColor("#ffcc00")));

        PageAdapter demoCollectionPagerAdapter = new PageAdapter(galleryActivity, imagePaths);
        mViewPager.setAdapter(demoCollectionPagerAdapter);
        mViewPager.setCurrentItem(0);


    }
}
