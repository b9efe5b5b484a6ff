/*
 * Lists the issues of one title in a grid, fetching them from the title volumes url 20 at a time.
 * onCreate reads the title fields from the extras, sets up the grid over the issues list and
 * starts the first page; scrolling to the grid's end asks for the next one. loadNextPage and
 * PageTask's onPostExecute share the loading, page and lastPage flags, so only one request runs at
 * a time and paging stops after a short page.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.EPaperEdition;
import com.ralvotor.whitelabel.EPaper.coreClasses.IssueLoader;
import com.ralvotor.whitelabel.EPaper.desgin.listing.ArchiveListAdapter;
import com.ralvotor.whitelabel.config.AppConfig;

import java.util.ArrayList;

/**
 * All issues of one title ("title_id" extra), page by page from the title volumes url; scrolling to
 * the end loads the next page. A tap opens the issue's description.
 */
public class VolumeListActivity extends BaseGridActivity {

    private static final int PAGE_SIZE = 20;

    private String titleId, category, language, type, titleName;
    private ArrayList<EPaperEdition> issues = new ArrayList<>();
    /**
     * Count of pages already loaded; each request asks for page + 1, so the first asks for page 1.
     */
    private int page = 0;
    private boolean loading, lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleId = extras.getString("title_id");
            category = extras.getString("category");
            language = extras.getString("language");
            type = extras.getString("type");
            titleName = extras.getString("title");
        }
        initGrid(titleName, new ArchiveListAdapter(this, R.layout.recent_item, issues), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VolumeListActivity.this, VolumeDescriptionActivity.class);
                // The tapped EPaperEdition travels as a Serializable extra; position indexes the
                // same issues list the grid adapter was given.
                intent.putExtra("productObj", issues.get(position));
                intent.putExtra("category", category);
                intent.putExtra("language", language);
                intent.putExtra("type", type);
                intent.putExtra("title", titleName);
                startActivity(intent);
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly while the end is visible; loadNextPage's flags turn
                // the extra calls away, and totalItemCount > 0 keeps an empty grid from triggering
                // a load here.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        loadNextPage();
    }

    private void loadNextPage() {
        if (loading || lastPage) {
            return;
        }
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        // With titleId 42 and page 0, the url ends in 42/page/1/record/20.
        new PageTask().execute(AppConfig.titleVolumesUrl + titleId + "/page/" + (page + 1) + "/record/" + PAGE_SIZE);
    }

    private class PageTask extends AsyncTask<String, Void, ArrayList<EPaperEdition>> {
        @Override
        protected ArrayList<EPaperEdition> doInBackground(String... urls) {
            return new IssueLoader(getApplicationContext(), urls[0]).load();
        }

        @Override
        protected void onPostExecute(ArrayList<EPaperEdition> result) {
            loading = false;
            page++;
            // a short page is the last one
            if (result.size() < PAGE_SIZE) {
                lastPage = true;
            }
            // Appends to the list handed to the grid adapter in onCreate, then lets the base
            // screen show the result.
            issues.addAll(result);
            showLoaded();
        }
    }
}
