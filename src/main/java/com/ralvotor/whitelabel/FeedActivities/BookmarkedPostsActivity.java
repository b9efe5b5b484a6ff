/*
 * Setup is split in two: onCreate finds the views and gives the list a vertical layout, and
 * setupList, run from onResume, reads the bookmark store and puts a new FeedAdapter over the
 * result. onResume also runs right after onCreate, so the first showing and every return to this
 * screen take the same path.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.Category2;
import com.ralvotor.whitelabel.mvp.FeedAdapter;

import java.util.ArrayList;

/**
 * Lists the stories saved in BookmarkDbHelper as one feed section; tapping one opens the story.
 * The list is read again on every resume, so a story unbookmarked on its page drops out.
 */
public class BookmarkedPostsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private RelativeLayout noDataLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarkedpostsactivity);

        setupToolbar("Bookmarks");

        noDataLayout = (RelativeLayout) findViewById(R.id.RL_no_data);
        ((TextView) findViewById(R.id.notext)).setText(getString(R.string.no_data));
        recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is built here rather than in onCreate because onResume runs both after creation
        // and on each return to the screen, for example after a story page removed a bookmark.
        setupList();
    }

    private void setupList() {
        ArrayList<Article> stories = new BookmarkDbHelper(this).loadBookmarks();
        // With no bookmarks the placeholder shows, but the list still gets a new adapter over the
        // empty list, so rows from an earlier visit are cleared.
        noDataLayout.setVisibility(stories.size() == 0 ? View.VISIBLE : View.GONE);

        // The adapter takes sections and their stories as two lists; each holds one entry at the
        // same index, so all bookmarks appear as one section typed "news".
        Category2 section = new Category2();
        section.type = "news";
        ArrayList<Category2> feedSections = new ArrayList<>();
        feedSections.add(section);
        ArrayList<ArrayList<Article>> feedItems = new ArrayList<>();
        feedItems.add(stories);

        // Both callbacks are left empty, so section taps and loading changes do nothing on this
        // screen.
        recyclerView.setAdapter(new FeedAdapter(feedItems, false, feedSections, this, true) {
            @Override
            public void onSectionClicked(Category2 feedSection) {
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }
        });
    }
}
