package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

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
    private ArchiveListAdapter adapter;
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private int page = 0;
    private boolean loading, lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleId = extras.getString("title_id");
            category = extras.getString("category");
            language = extras.getString("language");
            type = extras.getString("type");
            titleName = extras.getString("title");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initScreen(titleName != null ? titleName : "");

        gridView = (GridView) findViewById(R.id.gv_items);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        gridView.setNumColumns(numColumns);
        adapter = new ArchiveListAdapter(this, R.layout.recent_item, issues);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VolumeListActivity.this, VolumeDescriptionActivity.class);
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
            progressBar.setVisibility(View.GONE);
            page++;
            // a short page is the last one
            if (result.size() < PAGE_SIZE) {
                lastPage = true;
            }
            issues.addAll(result);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(issues.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        gridView.setNumColumns(numColumns);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
