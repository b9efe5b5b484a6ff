/*
 * Checks the feed home's back handling in one test. Picking Business from the drawer switches the
 * section and starts the brief intro screen. The first back returns to News with its five tabs and
 * starts nothing. The second back starts the exit question screen and does not finish the home.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedHomeTest.startHome;
import static com.ralvotor.whitelabel.FeedActivities.FeedHomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ExpandableListView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.utilities.CustomAlertDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Back on the feed home: from another section to the first menu entry, from there to the exit question. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeBackTest {
    static {
        AppRun.init();
    }

    @Test
    public void backGoesToTheFirstEntryAndThereAsksToExit() throws Exception {
        MainActivityNewDesign home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView list = home.findViewById(R.id.left_drawer_list);
        // The drawer is opened and closed without animation, since the section opens only once the
        // drawer has closed.
        drawer.openDrawer(GravityCompat.START, false);
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        drawer.closeDrawer(GravityCompat.START, false);
        assertEquals("Business", home.titleText.getText().toString());
        // Business is a brief section: its first showing opens the brief intro
        assertEquals(TripToBriefLayoutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back from a section other than the first one.
        home.onBackPressed();
        assertEquals("News", home.titleText.getText().toString());
        assertEquals(Arrays.asList("HOME", "INDIA", "WORLD", "SPORTS", "OPINION"), texts(home.tabStrip));
        // The intro's intent was already taken off the queue above, so null here shows that this
        // back started no screen.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomAlertDialogActivity.class.getName(), exit.getComponent().getClassName());
        assertEquals("Are you sure you want to exit the app?", exit.getStringExtra("MSG"));
        // The home stays open while the exit question is shown.
        assertFalse(home.isFinishing());
    }
}
