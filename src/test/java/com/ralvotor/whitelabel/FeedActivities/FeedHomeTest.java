/*
 * Tests the feed home and holds helpers that the other home tests import. texts gathers visible
 * text in layout order, page finds a category's fragment view, and startHome waits until the home
 * page and a full tab strip are ready. The tests cover switching tabs with pull-to-refresh, with
 * the refresh proven by a newer cacheTtl in Realm, and the drawer menu and its three kinds of
 * entry. They also cover the breaking strip and the toolbar and card weather, including a result
 * returned from the weather screen.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.mvp.ConfigData;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

/** The feed home from the program's start: pages, tabs, drawer, breaking news, weather. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeTest {
    static {
        AppRun.init();
    }

    /** A tall screen, so that every row of a page is laid out. */
    @Before
    public void tallScreen() {
        // A tall screen, so every row of a page is laid out.
        RuntimeEnvironment.setQualifiers("w360dp-h4000dp");
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A null view, or any view not VISIBLE (INVISIBLE as well as GONE), adds nothing, and
        // neither does its subtree. Empty TextViews still add "".
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The shown page of the category with this title. */
    static View page(MainActivityNewDesign home, String title) {
        // Returns the view of the first FeedSubcategoryFragment whose category name matches, or
        // null. A null result passed to texts gives an empty list.
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof FeedSubcategoryFragment && ((FeedSubcategoryFragment) f).category.name.equals(title)) return f.getView();
        return null;
    }

    static boolean pageShows(MainActivityNewDesign home, String title, String text) {
        return texts(page(home, title)).contains(text);
    }

    static MainActivityNewDesign startHome() throws Exception {
        MainActivityNewDesign home = AppRun.startApp();
        // the home page shows and the strip holds a tab for each page (the tests tap them)
        assertTrue(AppRun.idleUntil(() -> pageShows(home, "Home", "India")
                && ((ViewGroup) home.tabStrip.getChildAt(0)).getChildCount() == home.pager.getAdapter().getCount(), 40000));
        return home;
    }

    @Test
    public void switchingTabLoadsThatCategoryAndPullToRefreshReloadsIt() throws Exception {
        MainActivityNewDesign home = startHome();
        ((ViewGroup) home.tabStrip.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(2, home.pager.getCurrentItem());
        assertTrue(AppRun.idleUntil(() -> pageShows(home, "World", "Heatwave grips southern Europe"), 40000));
        assertTrue(!pageShows(home, "World", "Monsoon reaches Mumbai two days early"));

        // cacheTtl of the ConfigData record matched by this supportEmail value, read before the
        // refresh. A larger value later shows that the refresh stored the record again.
        long cachedAt = Realm.getDefaultInstance().where(ConfigData.class).equalTo("supportEmail", "102").findFirst().cacheTtl;
        SwipeRefreshLayout swipe = page(home, "World").findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is private in SwipeRefreshLayout, so it is read by reflection and
        // called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the refresh starts after 500 ms
        // The record is fetched again on each poll, so the check sees the value written after the
        // refresh.
        assertTrue(AppRun.idleUntil(() -> Realm.getDefaultInstance().where(ConfigData.class)
                .equalTo("supportEmail", "102").findFirst().cacheTtl > cachedAt, 40000));
        assertTrue(pageShows(home, "World", "Heatwave grips southern Europe"));
    }

    @Test
    public void theDrawerListsTheMenuAndOpensASectionAWebLinkAndAScreen() throws Exception {
        MainActivityNewDesign home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView list = home.findViewById(R.id.left_drawer_list);
        drawer.openDrawer(GravityCompat.START, false);
        List<String> menu = texts(list);
        // The drawer's twelve entries, in order.
        assertEquals(Arrays.asList("News", "Business", "About us", "Radio", "Notifications", "Today's Horoscope", "Recent Stories",
                "Weather", "Language", "Saved Articles", "Settings", "Edit Categories"), menu);

        // Entry 2, "About us", opens WebViewActivity with the entry's address under "url".
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.publisher.example/about", web.getStringExtra("url"));

        // Entry 10, Settings, starts SettingsActivity.
        list.performItemClick(list.getChildAt(10), 10, list.getItemIdAtPosition(10));
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer.openDrawer(GravityCompat.START, false);
        // Entry 1, Business, switches the section.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        // the section opens once the drawer has closed (its slide isn't drawn here: end it at once)
        drawer.closeDrawer(GravityCompat.START, false);
        assertTrue(AppRun.idleUntil(() -> "Business".equals(home.titleText.getText().toString()), 30000));
        // A section with a single page hides the strip and gives the pager one page, titled in
        // upper case.
        assertEquals(View.GONE, home.tabStrip.getVisibility());
        assertEquals(1, home.pager.getAdapter().getCount());
        assertEquals("BUSINESS", home.pager.getAdapter().getPageTitle(0).toString());
    }

    @Test
    public void breakingNewsFromTheServerShowsInItsStrip() throws Exception {
        MainActivityNewDesign home = startHome();
        View strip = home.findViewById(R.id.breakingnewsrelativeLayout);
        assertTrue(AppRun.idleUntil(() -> texts(strip).contains("Monsoon reaches Mumbai two days early"), 30000));
        List<String> shown = texts(strip);
        // The strip's first text is its "Breaking" label, followed by the breaking headlines only.
        assertEquals("Breaking", shown.get(0));
        assertTrue(shown.contains("India win the series opener by six wickets"));
        assertTrue(!shown.contains("New coastal bridge opens to traffic"));
    }

    @Test
    public void theToolbarShowsTheWeatherOfTheSavedCity() throws Exception {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), WeatherPrefs.class.getName(), "CITY", "Mumbai");
        MainActivityNewDesign home = startHome();
        // Waits until menu item 6 exists and its title is no longer "W".
        assertTrue(AppRun.idleUntil(() -> home.toolbar.getMenu().findItem(6) != null
                && !"W".equals(home.toolbar.getMenu().findItem(6).getTitle().toString()), 30000));
        assertEquals("29°C", home.toolbar.getMenu().findItem(6).getTitle().toString());
        assertTrue(home.toolbar.getMenu().findItem(6).isVisible());
        // the home's weather card shows the same city's weather
        assertTrue(AppRun.idleUntil(() -> texts(page(home, "Home")).contains("Mumbai"), 30000));
        List<String> homePage = texts(page(home, "Home"));
        int card = homePage.indexOf("Mumbai");
        // The card's three texts follow one another: city, temperature, condition.
        assertEquals(Arrays.asList("Mumbai", "29°C", "Rain"), homePage.subList(card, card + 3));
        // back from the weather screen with a saved city whose weather doesn't come: no stale temperature
        shadowOf(home).clickMenuItem(6);
        // Tapping item 6 starts the weather screen for a result. That intent is needed to answer
        // it.
        Intent weather = shadowOf(home).getNextStartedActivityForResult().intent;
        // The saved city changes before the result arrives, so the home reloads with a city that
        // gets no weather.
        Helper.saveStringPreference(home, WeatherPrefs.class.getName(), "CITY", "Atlantis");
        shadowOf(home).receiveResult(weather, Activity.RESULT_OK, null);
        assertTrue(AppRun.idleUntil(() -> texts(page(home, "Home")).contains("Weather not available"), 30000));
        homePage = texts(page(home, "Home"));
        card = homePage.indexOf("Atlantis");
        // The temperature text is left empty rather than keeping 29°C.
        assertEquals(Arrays.asList("Atlantis", "", "Weather not available"), homePage.subList(card, card + 3));
    }
}
