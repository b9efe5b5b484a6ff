package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.HoroscopeAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Today's Horoscope": lists the reading periods from the horoscope server; tapping one opens
 * the signs' readings for that period.
 */
public class HoroscopeDetailsActivity extends BaseActivity {

    private final ArrayList<HoroscopeData> horoscopes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Today's Horoscope");

        final RecyclerView list = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        final HoroscopeAdapter adapter = new HoroscopeAdapter(horoscopes, this);
        list.setAdapter(adapter);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        final TextView errorText = (TextView) findViewById(R.id.errorTV);

        ApiClient.getInstance(this).sendJsonRequest(AppConfig.horoscopeUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    if (data.optJSONObject(i) != null)
                        horoscopes.add(new HoroscopeData(data.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                errorText.setVisibility(horoscopes.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                errorText.setVisibility(View.VISIBLE);
            }
        });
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
