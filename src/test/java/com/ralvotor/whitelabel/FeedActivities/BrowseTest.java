/*
 * Drives the app from its first screen through browsing: searching, paging popular stories,
 * opening a category from a home banner or a toolbar action, and editing the chosen categories.
 * The search helper and the small static helpers (field, group, ids, findList) are
 * package-visible, so other tests can reach them. The shared StoryTest helpers find, tap and
 * waitFor supply text lookup and waiting. Each test starts a fresh home through AppRun.startApp
 * and moves to each next screen with AppRun.follow. The edit test hands the editor's result back
 * to the home by hand, because the home only rebuilds once it receives that result.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.StoryTest.find;
import static com.ralvotor.whitelabel.FeedActivities.StoryTest.tap;
import static com.ralvotor.whitelabel.FeedActivities.StoryTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The browse jobs from the program's start: search, popular stories, a category's tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    static {
        // The static block runs once, when the class loads, before the runner creates any test
        // instance.
        AppRun.init();
    }

    /** Opens search from the home's toolbar and searches for the words. */
    static SearchActivityNew search(String words) throws Exception {
        Activity home = AppRun.startApp();
        // Menu item 1 is the toolbar's search action. The next line picks up the screen this click
        // starts, allowing it up to 5000 ms.
        shadowOf(home).clickMenuItem(1);
        SearchActivityNew search = AppRun.follow(home, 5000);
        ((EditText) search.findViewById(R.id.search_src_text)).setText(words);
        // The go button submits whatever the field holds at that moment, so the text must be set
        // first.
        search.findViewById(R.id.search_go_btn).performClick();
        return search;
    }

    @Test
    public void searchListsTheStoriesHoldingTheWordAndOpensOne() throws Exception {
        SearchActivityNew search = search("weather");
        ListView results = search.findViewById(R.id.searchResult);
        // Results arrive asynchronously, so the count is 0 until the answer is bound. The wait
        // allows up to 15 s.
        AppRun.idleUntil(() -> results.getCount() > 0, 15000);
        assertEquals(2, results.getCount());
        assertEquals("Space agency launches new weather satellite", results.getItemAtPosition(0));
        // Opens the second result (position 1) without a row view, giving id 1.
        results.performItemClick(null, 1, 1);
        waitFor(AppRun.follow(search, 5000), "Local trains ran late");
    }

    @Test
    public void popularStoriesPageThroughWithTheirIndicator() throws Exception {
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(5);
        Activity popular = AppRun.follow(home, 5000);
        waitFor(popular, "India win the series opener");
        InfiniteViewPager pager = popular.findViewById(R.id.popularNewsViewPager);
        Object indicator = popular.findViewById(R.id.pageIndicatorView);
        // The indicator's private int fields are read by reflection through field: count is the
        // number of pages, here 10.
        assertEquals(10, field(indicator, "count"));
        pager.setCurrentItem(1);
        // Running the main looper's queued work lets the page change reach the indicator before
        // its selection is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, field(indicator, "selection"));

        // A synthetic tap: a down and an up at (50, 50) share the down time t, and the up comes 50
        // ms later. Idling 500 ms of clock then lets the tap open its story.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(AppRun.follow(popular, 5000), "Local trains ran late");
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and throws
     * NoSuchFieldException otherwise. getInt also accepts byte, short and char fields, which it
     * widens.
     */
    static int field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    @Test
    public void aCategoryBannerOpensTheCategoryWithItsStories() throws Exception {
        Activity home = AppRun.startApp();
        // Waiting for a story first ensures the home list's adapter has rows to scan.
        waitFor(home, "Monsoon reaches Mumbai");
        // findList returns the first shown RecyclerView under the pager, which is the current
        // page's list, since pages that aren't shown are skipped.
        RecyclerView list = findList(home.findViewById(R.id.pager));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and idling make the row at i laid out; findViewHolderForAdapterPosition
            // returns null for a row that isn't. The first row of view type 22 gets the click. If
            // none is found, nothing is clicked and the follow below fails.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && row.getItemViewType() == 22) {
                row.itemView.findViewById(R.id.cardLayout).performClick();
                break;
            }
        }
        Activity category = AppRun.follow(home, 5000);
        assertTrue(category instanceof CustomCategoryActivity);
        waitFor(category, "Young chess player earns grandmaster title");
        assertEquals("Sports", ((TextView) category.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void aToolbarCategoryOpensWithItsVisibleSubCategoryTabs() throws Exception {
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(18); // the 8th toolbar action: the "News" category
        Activity category = AppRun.follow(home, 5000);
        assertEquals("News", ((TextView) category.findViewById(R.id.titleText)).getText().toString());
        waitFor(category, "Monsoon reaches Mumbai");
        // The category screen shows its sub-category strip. One sub-category ("INDIA") has a tab
        // and another ("CITY") has none.
        assertEquals(View.VISIBLE, category.findViewById(R.id.tabs).getVisibility());
        assertTrue(find(category.getWindow().getDecorView(), "INDIA") != null && find(category.getWindow().getDecorView(), "CITY") == null);
        tap(waitFor(category, "WORLD"));
        // Tapping WORLD moves the pager to index 1, its place in this strip.
        assertEquals(1, ((android.support.v4.view.ViewPager) category.findViewById(R.id.pager)).getCurrentItem());
        waitFor(category, "Heatwave grips southern Europe");
    }

    @Test
    public void editedCategoriesAreSavedAndTheHomeMenuFollowsThem() throws Exception {
        Activity home = AppRun.startApp();
        StoryTest.openDrawerEntry(home, "Edit Categories");
        // peek leaves the intent queued, so follow can still open it. The intent is kept to
        // deliver the editor's result back to the home later.
        android.content.Intent request = shadowOf(home).peekNextStartedActivity();
        Activity edit = AppRun.follow(home, 5000);
        android.widget.ExpandableListView list = edit.findViewById(R.id.editList);
        // Unticks "About us"; News, Business and Radio stay chosen.
        StoryTest.clickGroup(list, 2);
        edit.findViewById(R.id.okEditButton).performClick();
        // ids joins the saved categories' ids in List.toString form. "About us" is gone and the
        // other three keep their order.
        assertEquals("[100, 104, 105]", ids(new BookmarkDbHelper(edit).loadCategories()));

        // Results are not delivered back automatically here. receiveResult passes the editor's
        // result code and intent to the home as its activity result.
        shadowOf(home).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        android.widget.ExpandableListView drawer = home.findViewById(R.id.left_drawer_list);
        // The drawer is rebuilt asynchronously, so the test waits until its third group is no
        // longer "About us".
        AppRun.idleUntil(() -> !"About us".equals(group(drawer, 2)), 15000);
        assertEquals("[News, Business, Radio, Notifications]", "[" + group(drawer, 0) + ", " + group(drawer, 1) + ", " + group(drawer, 2) + ", " + group(drawer, 3) + "]");
        // the home's tabs are built again, the home tab first
        assertEquals(java.util.Arrays.asList("HOME", "INDIA", "WORLD", "SPORTS", "OPINION"), FeedHomeTest.texts(((MainActivityNewDesign) home).tabStrip));
    }

    @Test
    public void aTickedSubCategoryStaysTickedWhenItsGroupOpensAgain() throws Exception {
        Activity home = AppRun.startApp();
        StoryTest.openDrawerEntry(home, "Edit Categories");
        Activity edit = AppRun.follow(home, 5000);
        android.widget.ExpandableListView list = edit.findViewById(R.id.editList);
        // Ticks "India" (after "Home") under News, then closes and opens News again.
        list.expandGroup(0);
        // An idle pass with a condition that holds at once and no wait, so the expanded group's
        // rows exist before positions are read.
        AppRun.idleUntil(() -> true, 0);
        // This converts group 0's child 1 to a flat list position, then to an index among the
        // on-screen children by subtracting the first visible position. For example, with group 0
        // at flat 0, "India" sits at flat 2 and is child 2 when nothing is scrolled.
        int flat = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(0, 1));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 1);
        // Collapsing and expanding again rebinds the rows, so the checkbox read below comes from
        // the adapter's state and not from the clicked view.
        list.collapseGroup(0);
        list.expandGroup(0);
        AppRun.idleUntil(() -> true, 0);
        View india = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertEquals("India", ((TextView) india.findViewById(R.id.tv_childcontent)).getText().toString());
        assertTrue(((android.widget.CheckBox) india.findViewById(R.id.catergoryCheck)).isChecked());
    }

    static String group(android.widget.ExpandableListView list, int i) {
        return ((com.ralvotor.whitelabel.config.Category2) list.getExpandableListAdapter().getGroup(i)).name;
    }

    static String ids(java.util.List<com.ralvotor.whitelabel.config.Category2> categories) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.ralvotor.whitelabel.config.Category2 c : categories) ids.add(c.id);
        return ids.toString();
    }

    /**
     * A depth-first, pre-order search: a view counts only if isShown, which requires it and all
     * its ancestors to be visible. The search returns null when nothing matches.
     */
    static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
