package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;

import com.ralvotor.whitelabel.FeedActivities.BriefAdFragment;
import com.ralvotor.whitelabel.FeedActivities.BriefFeedFragment;
import com.ralvotor.whitelabel.FeedActivities.BriefFragment;
import com.ralvotor.whitelabel.config.AdConfig2;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config2.PagerConfig;
import com.ralvotor.whitelabel.config2.SectionConfig;

import java.util.ArrayList;

/**
 * Class name: FeedPagerAdapter
 * <p/>
 * helps in adding advertisement in a story feed. it keeps two more view in memory
 * all the time
 * <p/>
 *
 */
public class FeedPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Only the first inner list from the constructor is used. An empty or null input leaves this
     * list empty, which gives a page count of 0.
     */
    ArrayList<Article> stories = new ArrayList<>();
    private android.support.v4.app.FragmentActivity activity;
    private SectionConfig config;

    /**
     * most recently instantiated items. when an item is destroyed, it is
     * removed from here as well.
     */
    private PageFragmentCache fragmentCache = new PageFragmentCache(2);
    private boolean adsEnabled;
    private AdConfig2 adSettings;
    private int adInterval;
    private BriefFeedFragment feedSource;
    private boolean dataChanged;

    public FeedPagerAdapter(android.support.v4.app.FragmentActivity activity, FragmentManager fm, ArrayList<ArrayList<Article>> stories, SectionConfig config, BriefFeedFragment feedSource) {
        super(fm);

        if (stories != null && stories.size() > 0 && stories.get(0).size() > 0) {
            this.stories = stories.get(0);
        }

        this.config = config;
        this.activity = activity;

        try {
            PagerConfig settings = AppConfig.initialize(activity).appExtras.feedAds;
            adsEnabled = settings.adsEnabled;
            adSettings = settings.adConfig;
            if (adSettings != null) {
                // Every adInterval-th page position is an ad slot. 0 means no ads.
                adInterval = adSettings.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.feedSource = feedSource;
    }

    @Override
    public Fragment getItem(int position) {
        // LruCache calls create() on a miss, so asking for any position builds its fragment on
        // demand.
        return (Fragment) fragmentCache.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the cached fragment means a revisited page gets a new instance.
        fragmentCache.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        if (stories == null || stories.size() <= 0) {
            return 0;
        }

        int adsCount = 0;

        // Ad pages are only counted when an ad config is present and enabled.
        if (adsEnabled && adSettings != null && adSettings.isEnabled()) {

            if (adInterval != 0) {
                // The first interval holds adInterval stories, each later one an ad and
                // adInterval - 1 stories. For example, 10 stories with an interval of 3 give 4 ads
                // and 14 pages; a single story with an interval of 2 gives no ad.
                adsCount = adInterval == 1 ? stories.size() : Math.max(0, (stories.size() - 2) / (adInterval - 1));
            }
        }

        return stories.size() + adsCount;
    }


    /**
     * computes index without remaining intervene ads
     */
    private int indexWithoutAds(int index, int n) {

        int newIndex = index;
        boolean pagerAdEnabled = AppConfig.getInstance().appExtras.feedAds.adsEnabled;

        if (pagerAdEnabled && index > 0) {
            if (adSettings != null && adSettings.isEnabled() && n != 0 && index > n) {
                // Subtracts the ad pages before this index. For example, index 7 with n 3 gives 7
                // - 2 = 5.
                return index - (index / n);
            }
        }
        return newIndex;
    }


    @Override
    public int getItemPosition(Object object) {
        // -2 makes the pager recreate every page
        return dataChanged ? -2 : super.getItemPosition(object);
    }

    /**
     * Once set to true, it stays set until the next fragment is created, which clears it.
     */
    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }


    private class PageFragmentCache extends LruCache {
        public PageFragmentCache(int maxSize) {
            super(maxSize);
        }

        protected Fragment createFragment(Integer key) {

            // Clearing the flag here stops later pages from being recreated again once the new
            // pages start being built.
            dataChanged = false;

            // Position 0 is never an ad. For example, with an interval of 3, positions 3, 6 and 9
            // are ads.
            if (key != 0 && adsEnabled && adSettings != null && adInterval != 0 && key % adInterval == 0 && adSettings.isEnabled()) {
                // show ad fragment
                return BriefAdFragment.newInstance(key, adSettings);

            } else {
                int newKey = indexWithoutAds(key, adInterval);
                // This throws if the mapped index falls outside the story list.
                Article post = stories.get(newKey);
                if (post != null) {
                    return BriefFragment.newInstance(post, stories, config, newKey, feedSource);
                } else {
                    return null;
                }
            }
        }

        @Override
        protected Object create(Object key) {
            return createFragment((Integer) key);
        }
    }

}
