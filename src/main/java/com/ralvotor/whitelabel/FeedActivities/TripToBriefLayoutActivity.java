/*
 * Shows the brief screen as a vertical pager of feed pages. It also records a first_time_brief
 * flag of false under MainActivityNewDesign's preference name. onCreate sets the layout, stores
 * the flag and then builds the pager.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.SimpleFeedPagerAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.commonActivites.VerticalViewPager;
import com.ralvotor.whitelabel.other.helper.Helper;

public class TripToBriefLayoutActivity extends BaseActivity{
	
    private TripToBriefLayoutActivity self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brief_layout_trip);
        self = this;
        Helper.saveBooleanPreference(self, MainActivityNewDesign.class.getName(), "first_time_brief", false);
        clearCurrentActivity();
    }

    private void clearCurrentActivity() {
    	VerticalViewPager pager = (VerticalViewPager) findViewById(R.id.vPager);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        SimpleFeedPagerAdapter pagerAdapter = new SimpleFeedPagerAdapter(self, getSupportFragmentManager());
        // Setting null first detaches any earlier adapter before the new one is attached.
        pager.setAdapter(null);
        pager.setAdapter(pagerAdapter);
    }
}
