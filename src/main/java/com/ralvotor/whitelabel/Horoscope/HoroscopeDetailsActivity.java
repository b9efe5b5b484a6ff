package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * "Today's Horoscope": lists the reading periods from the horoscope server; tapping one opens
 * the signs' readings for that period.
 */
public class HoroscopeDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);

        setupToolbar("Today's Horoscope");
        new HoroscopeView(this).load(findViewById(android.R.id.content));
    }
}
