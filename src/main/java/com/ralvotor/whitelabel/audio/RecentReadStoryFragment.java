/*
 * Shows the user's recently read articles as a vertical list, reusing the bookmarks screen layout.
 * onCreateView inflates the layout, hides its toolbar, caches the activity and database helper,
 * and only then calls setupList, because setupList needs both. setupList loads the recent reads,
 * shows the empty-state panel when there are none, and wraps the articles as one "news" section in
 * a FeedAdapter set to bookmarks mode.
 */
package com.ralvotor.whitelabel.audio;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.mvp.FeedAdapter;
import com.ralvotor.whitelabel.other.helper.WhitelabelDbHelper;

import java.util.ArrayList;

//fragment for show user recent read stories

public class RecentReadStoryFragment extends Fragment {

    ArrayList<Article> stories = new ArrayList<>();


    RecyclerView recyclerView;
    FeedAdapter adapter;
    private WhitelabelDbHelper historyManager;
    private Activity activity;
    private RelativeLayout noDataLayout;


    private void setupList() {

        // Replaces the initial empty list with what the helper returns for this activity.
        stories = historyManager.getRecentReads(activity);

        // With zero reads the empty-state panel becomes visible, and an empty adapter is still
        // attached below.
        if (stories.size() == 0)
            noDataLayout.setVisibility(View.VISIBLE);


        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        Category2 section = new Category2();

        section.type = "news";
        ArrayList<Category2> feedSections = new ArrayList<>();
        feedSections.add(section);

        // Outer list indexes line up with feedSections, so section 0 ("news") holds all stories.
        ArrayList<ArrayList<Article>> feedItems = new ArrayList<>();
        feedItems.add(stories);

        // Both callbacks are empty, so section clicks and loading changes from the adapter do
        // nothing on this screen.
        adapter = new FeedAdapter(feedItems, false, feedSections, activity,false) {

            @Override
            public void onSectionClicked(Category2 feedSection) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }
        };

        // Set after construction but before setAdapter, so the adapter has the flag when the list
        // first binds.
        adapter.isBookmarksScreen = true;

        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bookmarkedpostsactivity, container, false);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.RL_no_data);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.itemsRecyclerView);

        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);


        activity = getActivity();
        historyManager = WhitelabelDbHelper.getInstance(activity);

        // Any failure here, such as the notext view being absent or of another type, is swallowed
        // so the screen still builds.
        try {
            ((TextView) rootView.findViewById(R.id.notext)).setText(activity.getString(R.string.no_data));
        } catch (Exception e) {
        }


        setupList();
        return rootView;
    }


}
