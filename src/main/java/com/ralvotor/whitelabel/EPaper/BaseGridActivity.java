package com.ralvotor.whitelabel.EPaper;

import android.content.res.Configuration;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Base of the e-paper grid screens: keeps the number of grid columns for the screen size, worked
 * out when the screen is set up and again after every configuration change.
 */
public class BaseGridActivity extends AppCompatActivity {

    protected int numColumns;

    protected void initScreen(String title) {
        setTitle(title);
        numColumns = columnsForScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        numColumns = columnsForScreen();
    }

    private int columnsForScreen() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Helper.gridColumnsForScreenSize(metrics.widthPixels, this);
    }
}
