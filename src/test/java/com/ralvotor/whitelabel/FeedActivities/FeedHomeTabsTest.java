package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The feed home's tabs and pages from the program's start, in a JVM of its own: the other home
 * tests leave the app's singletons (request queue, Realm, config) behind them in theirs.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeTabsTest {
    static {
        AppRun.init();
    }

    /** A tall screen, so that every row of a page is laid out. */
    @Before
    public void tallScreen() {
        RuntimeEnvironment.setQualifiers("w360dp-h4000dp");
    }

    @Test
    public void homeShowsTheConfigsTabsAndEachPagesStoriesAndCards() throws Exception {
        MainActivityNewDesign home = FeedHomeTest.startHome();
        List<String> tabs = Arrays.asList("HOME", "INDIA", "WORLD", "SPORTS", "OPINION");
        assertEquals("title " + home.titleText.getText() + ", pages " + home.pager.getAdapter().getCount()
                + ", strip shown " + (home.tabStrip.getVisibility() == View.VISIBLE), tabs, FeedHomeTest.texts(home.tabStrip));
        assertEquals("News", home.titleText.getText().toString());
        // the cricket card: the week's finished matches, latest first
        String matches = "India vs Australia, 1st ODI\nIndia won by 6 wickets\n\nNew Zealand vs Pakistan, 2nd T20I\n"
                + "Pakistan won by 4 runs\n\nEngland vs South Africa, 3rd Test\nMatch drawn";
        assertTrue(AppRun.idleUntil(() -> FeedHomeTest.pageShows(home, "Home", "Markets close higher on bank shares")
                && FeedHomeTest.pageShows(home, "Home", matches), 30000));
        List<String> homePage = FeedHomeTest.texts(FeedHomeTest.page(home, "Home"));
        // sections in config order: India (top), weather card, World (row), horoscope, cricket, misc, Business (carousel)
        for (String shown : new String[]{"India", "Monsoon reaches Mumbai two days early", "Choose a city", "World",
                "Leaders agree on plan to cut plastic waste", "Today's Horoscope", "Cricket", "Explore", "Business"})
            assertTrue(shown + " in " + homePage, homePage.contains(shown));
        // the World row's tiles give their titles room; the horoscope card's labels are dark on its white
        assertTrue(StoryTest.find(FeedHomeTest.page(home, "Home"), "Leaders agree on plan to cut plastic waste").getHeight() > 0);
        assertTrue(AppRun.idleUntil(() -> FeedHomeTest.pageShows(home, "Home", "Tomorrow"), 30000));
        assertTrue(android.graphics.Color.luminance(((android.widget.TextView) StoryTest.find(FeedHomeTest.page(home, "Home"), "Tomorrow")).getCurrentTextColor()) < 0.5f);
        assertTrue(FeedHomeTest.pageShows(home, "India", "New coastal bridge opens to traffic"));
        // the top ad slot of a category page stays empty
        ViewGroup topAd = FeedHomeTest.page(home, "India").findViewById(R.id.linearLayout);
        assertEquals(0, topAd.getChildCount());
    }
}
