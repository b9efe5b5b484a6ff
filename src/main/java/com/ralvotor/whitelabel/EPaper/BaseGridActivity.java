package com.ralvotor.whitelabel.EPaper;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Base of the e-paper grid screens: keeps the number of grid columns for the screen size, worked
 * out when the screen is set up and again after every configuration change. The list screens set
 * up by initGrid share one layout (activity_grid_list) with a progress and an empty text, and
 * close on up.
 */
public class BaseGridActivity extends AppCompatActivity {

    protected int numColumns;
    protected GridView gridView;
    protected ProgressBar progressBar;
    protected TextView emptyView;
    private ArrayAdapter<?> adapter;

    protected void initScreen(String title) {
        setTitle(title);
        numColumns = columnsForScreen();
    }

    protected void initGrid(String title, ArrayAdapter<?> adapter, AdapterView.OnItemClickListener onClick) {
        setContentView(R.layout.activity_grid_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initScreen(title != null ? title : "");
        gridView = (GridView) findViewById(R.id.gv_items);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        gridView.setNumColumns(numColumns);
        this.adapter = adapter;
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onClick);
    }

    /**
     * After a load: hides the progress, shows the items, and the empty text when there are none.
     */
    protected void showLoaded() {
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        numColumns = columnsForScreen();
        if (gridView != null) {
            gridView.setNumColumns(numColumns);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (gridView != null && item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private int columnsForScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Helper.gridColumnsForScreenSize(metrics.widthPixels, this);
    }
}
