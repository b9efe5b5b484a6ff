/*
 * Feeds a two-page pager: position 0 builds a TripFragment, and position 1 builds a
 * TripTabFragment. Each getItem call creates a new instance, and the state adapter restores saved
 * state into pages it rebuilds.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.ralvotor.whitelabel.FeedActivities.TripFragment;
import com.ralvotor.whitelabel.FeedActivities.TripTabFragment;

/**
 * Class name: SimpleFeedPagerAdapter
 */
public class SimpleFeedPagerAdapter extends FragmentStatePagerAdapter {

    public SimpleFeedPagerAdapter(android.support.v4.app.FragmentActivity activity, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // getCount is fixed at 2, so only positions 0 and 1 are ever requested.
        if (position == 0)
            return TripFragment.newInstance();
        else
            return TripTabFragment.newInstance();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return 2;
    }

}
