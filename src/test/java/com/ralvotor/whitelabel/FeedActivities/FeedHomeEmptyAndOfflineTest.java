/*
 * Covers the feed home's degraded states on a 4000dp-tall screen, so every row of a page is laid
 * out. An empty category shows the no-data message and hides its shimmer. An unknown weather city
 * shows a "not available" card and hides the toolbar weather item. An offline restart shows the
 * menu and stories saved by an earlier online start, and a refresh shows a network toast. The
 * offline test stores the online NetworkInfo in a field, and the @After method puts it back.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.FeedActivities.FeedHomeTest.page;
import static com.ralvotor.whitelabel.FeedActivities.FeedHomeTest.pageShows;
import static com.ralvotor.whitelabel.FeedActivities.FeedHomeTest.startHome;
import static com.ralvotor.whitelabel.FeedActivities.FeedHomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.WeatherPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** What the feed home shows when an answer is empty or fails, or the device is offline. */
@RunWith(RobolectricTestRunner.class)
public class FeedHomeEmptyAndOfflineTest {
    static {
        AppRun.init();
    }

    /**
     * Null unless the offline test ran. When set, it holds the active network from before going
     * offline.
     */
    private NetworkInfo online;

    @Before
    public void tallScreen() {
        RuntimeEnvironment.setQualifiers("w360dp-h4000dp");
    }

    @Test
    public void anEmptyCategoryShowsNoData() throws Exception {
        MainActivityNewDesign home = startHome();
        ((ViewGroup) home.tabStrip.getChildAt(0)).getChildAt(4).performClick();
        assertTrue(AppRun.idleUntil(() -> texts(page(home, "Opinion")).contains(
                "No data found. Meanwhile, you can read your saved articles"), 40000));
        // Once the message shows, the loading shimmer must be gone.
        assertEquals(View.GONE, page(home, "Opinion").findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void aCityTheWeatherServerDoesNotKnowLeavesTheWeatherOut() throws Exception {
        // The city is saved before the home starts, so the home requests weather for it.
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), WeatherPrefs.class.getName(), "CITY", "Atlantis");
        MainActivityNewDesign home = startHome();
        assertTrue(AppRun.idleUntil(() -> texts(page(home, "Home")).contains("Weather not available"), 30000));
        assertTrue(texts(page(home, "Home")).contains("Atlantis"));
        // Menu item 6 is the toolbar's weather item.
        assertFalse(home.toolbar.getMenu().findItem(6).isVisible());
    }

    /** Back online for the tests that come after (the config singleton may keep this Application). */
    @After
    public void online() {
        if (online != null) shadowOf(connectivity()).setActiveNetworkInfo(online);
    }

    static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void offlineTheHomeShowsTheSavedMenuAndStoriesAndRefreshSaysTheNetworkIsDown() throws Exception {
        // A first start while online lets the app save the menu and stories that the offline start
        // shows.
        startHome();
        // the program starts again, offline: its config singleton is made anew from this Application
        Field config = AppConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Clearing the static instance makes the next start build the config again.
        config.set(null, null);
        online = connectivity().getActiveNetworkInfo();
        // A null active network makes the device look offline.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivityNewDesign home = AppRun.startApp();
        assertTrue(AppRun.idleUntil(() -> pageShows(home, "India", "New coastal bridge opens to traffic"), 40000));
        assertEquals(Arrays.asList("HOME", "INDIA", "WORLD", "SPORTS", "OPINION"), texts(home.tabStrip));

        SwipeRefreshLayout swipe = page(home, "India").findViewById(R.id.swipeRefreshLayout);
        // No gesture is simulated here, so the listener is read from SwipeRefreshLayout's private
        // field and called just as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("Network unavailable!", ShadowToast.getTextOfLatestToast());
        // The failed refresh leaves the stories already shown in place.
        assertTrue(pageShows(home, "India", "New coastal bridge opens to traffic"));
    }
}
