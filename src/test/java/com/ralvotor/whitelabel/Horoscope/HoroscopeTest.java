/*
 * Opens the horoscope periods from a home menu item, picks the second period and checks that it
 * lists twelve signs, starting with Aries.
 */
package com.ralvotor.whitelabel.Horoscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeTest {
    static {
        AppRun.init();
    }

    @Test
    public void periodsListOpensEachSignsReading() throws Exception {
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(7);
        Activity periods = AppRun.follow(home, 2000);
        RecyclerView list = periods.findViewById(R.id.itemsRecyclerView);
        // Waits up to 10 s for the served periods to lay out before reading rows by adapter
        // position.
        AppRun.idleUntil(() -> list.getChildCount() > 0, 10000);
        // Position 1 is the second period, which must be titled Tomorrow.
        RecyclerView.ViewHolder tomorrow = list.findViewHolderForAdapterPosition(1);
        assertEquals("Tomorrow", ((TextView) tomorrow.itemView.findViewById(R.id.featuredCellTitle)).getText().toString());
        tomorrow.itemView.performClick();
        Activity signs = AppRun.follow(periods, 2000);
        RecyclerView signList = signs.findViewById(R.id.itemsRecyclerView);
        AppRun.idleUntil(() -> signList.getChildCount() > 0, 2000);
        // Counted from the adapter, not from the laid-out children, so signs that are off screen
        // count too.
        assertEquals(12, signList.getAdapter().getItemCount());
        assertEquals("Aries", ((TextView) signList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text)).getText().toString());
    }
}
