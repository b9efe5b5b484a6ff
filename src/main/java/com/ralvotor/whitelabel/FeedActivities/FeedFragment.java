/*
 * Shows one category's feed. onCreateView reads the category and its sibling group from the
 * arguments, then takes one of three branches: it opens a web page view, or it inflates the feed
 * layout and hands it to a FeedPageView helper, or it shows an error layout and sends the user to
 * the main activity. The helper's adapter is kept so that callers can push read-article ids
 * through updateList, and onResume and onPause start and stop the helper's shimmer placeholder.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.mvp.FeedAdapter;

import java.util.ArrayList;

public class FeedFragment extends Fragment {
    Activity activity;
    protected Category2 category;
    protected ArrayList<Category2> categories;
    View rootView;
    /**
     * Set up when the field is created, so onResume and onPause can read it even when onCreateView
     * took the web page or error branch and never replaced it.
     */
    FeedPageView feedHelper = new FeedPageView();
    public FeedAdapter adapter;

    boolean showAds = false;

    /**
     * The values go into the argument Bundle rather than fields, so the framework can hand them
     * back when it recreates the fragment.
     */
    static FeedFragment newInstance(Category2 category, ArrayList<Category2> categoryGroup) {
        FeedFragment mFrag = new FeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putParcelableArrayList("categoriesGroup", categoryGroup);
        mFrag.setArguments(args);
        return mFrag;
    }
    
    private void inflateFeedView(LayoutInflater inflater, ViewGroup container) {
        rootView = (LinearLayout) inflater.inflate(R.layout.feedfragmentview, container, false);

        if (AppConfig.initialize(getActivity()).design.adSettings.enabled) {
            showAds = true;
        }else{
            showAds = false;
        }
    
        // A fresh helper is made for each inflation. Its adapter is copied out so that updateList
        // reaches the list that setupView built.
        feedHelper = new FeedPageView();
        feedHelper.setupView(rootView, activity, category);
        adapter = feedHelper.adapter;
    }

    public void updateList(ArrayList<String> allReadIds) {
        try {
            // The catch covers the web page and error branches, where inflateFeedView never ran
            // and the adapter field was never assigned.
            adapter.setAllReadIds(allReadIds);
            adapter.notifyDataSetChanged();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        category = getArguments().getParcelable("category");
        categories = getArguments().getParcelableArrayList("categoriesGroup");
        activity = getActivity();

        if (category != null) {
            if (category.type.equalsIgnoreCase("webpage")) {
                rootView = FeedPageView.openWebPage(inflater,container,rootView,category,activity);
            }else{
                inflateFeedView(inflater, container);
            }
        } else {
            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            TextView errorTV = (TextView) rootView.findViewById(R.id.errorTV);
            errorTV.setText("Some thing went wrong");
            FeedPageView.openMainActivity(activity);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Skipped in native mode. A shimmer that is hidden or already running is left alone.
            if (!feedHelper.nativeMode) {
                if (feedHelper.shimmerView != null && feedHelper.shimmerView.getVisibility() == View.VISIBLE
                        && !feedHelper.shimmerView.isShimmerStarted()) {
                    feedHelper.shimmerView.startShimmer();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (!feedHelper.nativeMode) {
                if (feedHelper.shimmerView != null && feedHelper.shimmerView.isShimmerStarted()) {
                    // Pairs with the restart in onResume, so the animation stops while the
                    // fragment is out of the foreground.
                    feedHelper.shimmerView.stopShimmer();
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
