package com.ralvotor.whitelabel.commonActivites;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConfig;

/**
 * Base of the app's screens. Once a screen has set up its toolbar in onCreate, the home (up)
 * indicator is put on the action bar in the toolbar's icon colour, unless the screen turned
 * homeIndicatorEnabled off first; a screen may override setupHomeIndicator for its own icon. The
 * home button goes back, or closes a screen set up by setupToolbar.
 */
public class BaseActivity extends AppCompatActivity {

    public boolean homeIndicatorEnabled = true;
    private boolean upFinishes;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (homeIndicatorEnabled && getSupportActionBar() != null) {
            setupHomeIndicator();
        }
    }

    /**
     * The back arrow tinted with the configured toolbar icon colour, white without one.
     */
    public void setupHomeIndicator() {
        int color = Color.WHITE;
        try {
            color = Color.parseColor(AppConfig.initialize(this).design.toolbar.iconColor);
        } catch (Exception e) {
            color = Color.WHITE;
        }
        tintHomeIndicator(color, R.drawable.abc_ic_ab_back_mtrl_am_alpha);
    }

    /**
     * Puts the layout's toolbar up as the action bar, with the up button and the given title; up
     * then closes the screen.
     */
    protected void setupToolbar(CharSequence title) {
        upFinishes = true;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    public void tintHomeIndicator(int color, int drawableResId) {
        ActionBar actionBar = getSupportActionBar();
        Drawable indicator = ContextCompat.getDrawable(this, drawableResId);
        if (actionBar == null || indicator == null)
            return;
        indicator = indicator.mutate();
        indicator.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(indicator);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (upFinishes)
                finish();
            else
                onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
