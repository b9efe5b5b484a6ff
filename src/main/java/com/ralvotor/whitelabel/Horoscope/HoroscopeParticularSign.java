/*
 * Reads the parcelled HoroscopeData, parses its signs text back into HoroscopeSign objects and
 * lists them vertically in the same layout the period list uses. No request is made, so the
 * progress bar is hidden at once.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.adapters.HoroscopeParticularAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One period's horoscope (the "HoroscopeData" extra): each sign with its icon and reading.
 */
public class HoroscopeParticularSign extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);

        HoroscopeData data = getIntent().getParcelableExtra("HoroscopeData");
        // The toolbar shows title and period separated by a space, or stays blank when the extra
        // is missing.
        setupToolbar(data != null ? data.title + " " + data.period : "");

        ArrayList<HoroscopeSign> signs = new ArrayList<>();
        try {
            // A missing extra is treated as "[]"; entries that are not objects are skipped, and
            // malformed text is only logged, leaving the list empty.
            JSONArray array = new JSONArray(data != null ? data.signs : "[]");
            for (int i = 0; i < array.length(); i++) {
                if (array.optJSONObject(i) != null)
                    signs.add(new HoroscopeSign(array.optJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
        // The error text shows whenever no sign was parsed, whatever the cause.
        findViewById(R.id.errorTV).setVisibility(signs.size() == 0 ? View.VISIBLE : View.GONE);
        RecyclerView list = (RecyclerView) findViewById(R.id.itemsRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new HoroscopeParticularAdapter(signs, this));
    }
}
