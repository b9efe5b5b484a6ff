/*
 * Checks the news briefs reached from the navigation drawer. The first visit starts the
 * walkthrough activity over the home, while the briefs pager in the home shows the first story.
 * The test then stores that story's bookmark in BookmarkDbHelper and moves the pager to the next
 * brief. A second visit through openFromDrawer must start no activity at all.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.commonActivites.VerticalViewPager;
import com.ralvotor.whitelabel.config.Category2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BriefTest {
    static {
        AppRun.init();
    }

    /** Opens the drawer, taps the entry with the title and lets the drawer finish closing. */
    static void openFromDrawer(Activity home, String title) {
        ExpandableListView list = home.findViewById(R.id.left_drawer_list);
        // The drawer's groups fill in after the app loads, so they are awaited for up to 10 s
        // before being searched.
        AppRun.idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0, 10000);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Passing false opens and closes the drawer without animation, so no animation frames need
        // to run.
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Groups are Category2 items, matched on their exact name.
            if (title.equals(((Category2) adapter.getGroup(i)).name)) {
                // A group view is built only to hand to performItemClick, together with the flat
                // list position of group i.
                View row = adapter.getGroupView(i, false, null, list);
                list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
                drawer.closeDrawer(GravityCompat.START, false);
                return;
            }
        }
        // Reached only when no group's name equals the title.
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void businessBriefsShowTheWalkthroughOnceThenSwipeAndBookmark() throws Exception {
        Activity home = AppRun.startApp();
        openFromDrawer(home, "Business");
        // The first visit starts the walkthrough over the home; follow returns that activity.
        Activity walkthrough = AppRun.follow(home, 10000);
        assertEquals(TripToBriefLayoutActivity.class, walkthrough.getClass());
        // The briefs pager belongs to the home, not to the walkthrough.
        VerticalViewPager briefs = home.findViewById(R.id.vPager);
        // At least two briefs are needed so the move to item 1 below has a page to go to.
        AppRun.idleUntil(() -> briefs.getAdapter() != null && briefs.getAdapter().getCount() >= 2 && briefs.getChildCount() > 0, 10000);
        View first = briefs.getChildAt(0);
        assertEquals("Markets close higher on bank shares", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        first.findViewById(R.id.bookmarkLL).performClick();
        // The bookmark is checked in the database by the brief's id rather than on screen.
        assertTrue(new BookmarkDbHelper(home).isBookmarked("111"));
        briefs.setCurrentItem(1);
        AppRun.idleUntil(() -> briefs.getChildCount() > 1, 2000);
        assertEquals(1, briefs.getCurrentItem());
        // The walkthrough was seen: coming back to the briefs does not show it again.
        openFromDrawer(home, "Business");
        AppRun.idleUntil(() -> false, 500);
        // Null means the second visit started no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
