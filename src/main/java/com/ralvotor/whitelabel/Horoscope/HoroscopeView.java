/*
 * Shared by the home feed card and HoroscopeDetailsActivity: bind adds the header tap and then
 * calls load, while the activity calls load directly on its content view. load wires a new list
 * and adapter into the given root, shows the spinner and sends one request. The callbacks fill the
 * adapter's list in place and toggle the error text.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.HoroscopeAdapter;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The horoscope card of the home feed (frag_horoscope): loads the reading periods from the
 * horoscope server into a list; a tapped period opens its signs, the header opens the full
 * horoscope screen.
 */
public class HoroscopeView {

    private final Activity activity;

    public HoroscopeView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View view) {
        TextView header = (TextView) view.findViewById(R.id.headerTV);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, HoroscopeDetailsActivity.class));
            }
        });
        load(view);
    }

    /**
     * Loads the reading periods from the horoscope server into root's list (itemsRecyclerView, with
     * progress_bar and errorTV): the home card and the horoscope screen show them alike.
     */
    void load(View root) {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.itemsRecyclerView);
        final ProgressBar progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        final TextView errorText = (TextView) root.findViewById(R.id.errorTV);
        // The adapter gets this list object itself; the response callback adds to it and then
        // notifies, so it must not be replaced.
        final ArrayList<HoroscopeData> horoscopes = new ArrayList<>();
        final HoroscopeAdapter adapter = new HoroscopeAdapter(horoscopes, activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);

        ApiClient.getInstance(activity).sendJsonRequest(AppConfig.horoscopeUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // Data is read only when the response is non-null and "status" is true; otherwise
                // the loop does not run and the list stays empty.
                JSONArray data = response != null && response.optBoolean("status") ? response.optJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    if (data.optJSONObject(i) != null)
                        horoscopes.add(new HoroscopeData(data.optJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
                // The error text shows when nothing was added, which covers a false status, a
                // missing array and an empty one.
                errorText.setVisibility(horoscopes.size() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // A failed request always ends with the error text visible.
                errorText.setVisibility(View.VISIBLE);
            }
        });
    }
}
