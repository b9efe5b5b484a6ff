/*
 * Activity that only inflates the activity_main_kotlin layout on creation and keeps no state of
 * its own.
 */
package com.ralvotor.whitelabel.EPaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.loksatta.epaper.R;

public final class MainActivityKotlin extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_kotlin);

    }

}
