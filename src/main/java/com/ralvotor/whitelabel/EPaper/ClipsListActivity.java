package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.ClipItem;
import com.ralvotor.whitelabel.EPaper.desgin.listing.EditionListAdapter;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The clips of one title ("title_id" extra) from the clip url; a tap opens the clip gallery at that
 * clip.
 */
public class ClipsListActivity extends BaseGridActivity {

    private ArrayList<ClipItem> clips = new ArrayList<>();
    private EditionListAdapter adapter;
    private GridView gridView;
    private ProgressBar progressBar;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_list);
        String titleId = getIntent().getStringExtra("title_id");
        String title = getIntent().getStringExtra("title");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initScreen(title != null ? title : "");

        gridView = (GridView) findViewById(R.id.gv_items);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        gridView.setNumColumns(numColumns);
        adapter = new EditionListAdapter(this, R.layout.recent_item, clips);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClipsListActivity.this, ClipGalleryActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("cliplist", clips);
                startActivity(intent);
            }
        });

        progressBar.setVisibility(View.VISIBLE);
        ApiClient.getInstance(this).sendJsonRequest(AppConfig.clipUrl + titleId + "/page/1/record/20",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar.setVisibility(View.GONE);
                        clips.clear();
                        try {
                            if (response.getBoolean("status")) {
                                JSONArray jsonArray = response.getJSONObject("data").getJSONArray("clips");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    clips.add(new ClipItem(jsonArray.getJSONObject(i)));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(clips.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                });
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
