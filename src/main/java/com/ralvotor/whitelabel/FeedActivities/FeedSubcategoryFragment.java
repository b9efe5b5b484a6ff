/*
 * Shows a category in one of two ways: as a tabbed pager of subcategory feeds, or, when the
 * category has no posts, as a single feed built by a FeedPageView helper. Web-type categories open
 * a web page view, and a missing category shows an error and returns to the main activity. In the
 * pager case, each entry of category.posts becomes a FeedFragment page created by the inner
 * adapter. Tab colours and text size come from AppConfig, and page selections are logged to
 * analytics. updateList forwards read ids either to the current page or to the helper's adapter,
 * while refresh and addItem act only on the helper's adapter.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;

import java.util.ArrayList;

public class FeedSubcategoryFragment extends Fragment {
    Activity activity;
    public SubcategoryPagerAdapter pagerAdapter;
    public ViewPager pager;
    PagerSlidingTabStrip tabs;
    Category2 category;
    ArrayList<Category2> subcategories = new ArrayList<>();
    View rootView;
    /**
     * Only the single-feed branch calls setupView on this helper. The pager and web branches leave
     * it as first created.
     */
    FeedPageView feedHelper = new FeedPageView();
    ArrayList<Category2> categories;

    /**
     * The fields are assigned directly instead of through arguments. onCreateView and the inner
     * adapter both read category from the field.
     */
    public static FeedSubcategoryFragment newInstance(Category2 category, ArrayList<Category2> categories) {
        FeedSubcategoryFragment fragment =  new FeedSubcategoryFragment();
        fragment.category = category;
        fragment.categories = categories;
        return fragment;
    }

    private void setupPager(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (LinearLayout) inflater.inflate(R.layout.feed_fragment_subcategory_view, container, false);

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // The child fragment manager makes each page a nested fragment owned by this one.
        pagerAdapter = new SubcategoryPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive, so a neighbouring feed is already
        // built when the user swipes to it.
        pager.setOffscreenPageLimit(1);
        // The pager's own view state is not saved or restored with the parent view hierarchy.
        pager.setSaveFromParentEnabled(false);
        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        // setViewPager needs the pager to already have its adapter, because the strip builds one
        // tab per page from it.
        tabs.setViewPager(pager);
        applyTabColors();

        try {
            int designSize = AppConfig.initialize(activity).design.tabs.textSize;
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cast applies to the product, so a fractional density is kept. For example, 2.75
            // with size 14 gives 38.
            int scaledSizeInPixels = (int) (metrics.scaledDensity * designSize);
            tabs.setTextSize(scaledSizeInPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // The position is an index into category.posts, because the adapter builds page n
                // from post n. This first call is outside the try, so an exception here is not
                // caught.
                AnalyticsHelper.logCategoryView(activity,category.posts.get(position));
                try{
                    AnalyticsHelper.logScreenView(category.name+"/"+category.posts.get(position).name,getActivity());
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The config colours are applied first. For one specific package name, the category colour,
     * white text and a white indicator then override them.
     */
    private void applyTabColors() {
        tabs.setBackgroundColor(Color.parseColor(AppConfig.initialize(getActivity()).design.tabs.backgroundColor));
        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabs.setBackgroundColor(Color.parseColor(category.color));
        }
        tabs.setTextColor(Color.parseColor(AppConfig.initialize(getActivity()).design.tabs.textColor));
        tabs.setIndicatorColor(Color.parseColor(AppConfig.initialize(getActivity()).design.tabs.indicatorColor));
        if (getActivity().getPackageName().equalsIgnoreCase("com.thestatesman.news")) {
            tabs.setTextColor(Color.WHITE);
            tabs.setIndicatorColor(Color.WHITE);
        }
    }

    private void inflateSingleFeed(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (LinearLayout) inflater.inflate(R.layout.feedfragmentview, container, false);
        // Reuses the helper created with the field instead of making a new one.
        feedHelper.setupView(rootView, activity, category);
    }

    public void refresh() {
        try {
            feedHelper.adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addItem(String address){
        try {
            // Only the single-feed list receives the address; pager pages are not touched.
            feedHelper.adapter.setWeatherCity(address);
            feedHelper.adapter.notifyDataSetChanged();
        }catch (Exception ex) {ex.printStackTrace();}
    }

    public void updateList(ArrayList<String> allReadIds) {
        try {
            // With subcategories the list lives in the pager's page fragment
            if (category.posts != null && category.posts.size() > 0) {
                ((FeedFragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem())).updateList(allReadIds);
            } else {
                feedHelper.adapter.setAllReadIds(allReadIds);
                feedHelper.adapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        if (category != null) {
            if (category.type.equalsIgnoreCase("webpage") || category.type.equalsIgnoreCase("weblink") || category.type.equalsIgnoreCase("link") || category.type.equalsIgnoreCase("url")) {
                rootView = FeedPageView.openWebPage(inflater,container,rootView,category,activity);
            } else {
                // The posts act as subcategories. A non-empty list gives a pager with one tab per
                // post, while null or empty gives a single feed.
                if (category.posts != null && category.posts.size() > 0) {
                    setupPager(inflater, container, savedInstanceState);
                } else {
                    inflateSingleFeed(inflater, container, savedInstanceState);
                }
            }
        } else {
            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            TextView errorTV = (TextView) rootView.findViewById(R.id.errorTV);
            errorTV.setText("Some thing went wrong");
            FeedPageView.openMainActivity(activity);
        }

        // rootView stays null only if no branch above set it. In that case the user is sent to the
        // main activity.
        if (rootView == null) {
            FeedPageView.openMainActivity(activity);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (!feedHelper.nativeMode) {
                // Only the single-feed helper's shimmer is stopped here. Pager pages are
                // FeedFragments and stop their own shimmer in their onPause.
                if (feedHelper.shimmerView != null && feedHelper.shimmerView.isShimmerStarted()) {
                    feedHelper.shimmerView.stopShimmer();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * An inner class, so its methods read the enclosing fragment's category.posts at call time.
     * Page count, titles and pages all come from that list, and the state adapter may destroy
     * off-screen pages and later rebuild them through getItem.
     */
    public class SubcategoryPagerAdapter  extends FragmentStatePagerAdapter {
        public SubcategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        private Fragment createFragment(Integer pos) {
            // Each page gets its own post as its category and the whole posts list as its group.
            return FeedFragment.newInstance(category.posts.get(pos), category.posts);
        }

        @Override
        public Fragment getItem(int position) {
            return createFragment(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return category.posts.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Upper-cases the title using the default locale.
            return category.posts.get(position).name.toUpperCase();
        }
    }

}
