/*
 * Checks what the start does with the served config. The default site opens the feed home with its
 * categories and stories, and the epaper site opens the epaper home. For a site the server doesn't
 * know, the start either shows the server's message and retries on a tap, or, after an earlier
 * good start, falls back to the saved config. Each test rebuilds the config singleton first and
 * clears the site choice afterwards.
 */
package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        AppRun.init();
    }

    /**
     * As in a new process: the config singleton, kept across tests in this JVM, is made again from
     * this test's Application (as WhitelabelApplication.onCreate does), not from an earlier one.
     */
    @Before
    public void newProcess() throws Exception {
        // The reset uses reflection on the private static field instance, so renaming that field
        // makes getDeclaredField throw NoSuchFieldException.
        Field instance = AppConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppConfig.initialize(RuntimeEnvironment.getApplication());
    }

    /** Leaves no site choice behind for the tests that come after. */
    @After
    public void forgetSite() {
        // Saves an empty key, the same value the failed-fetch test saves before it retries, which
        // gives the default site.
        chooseSite("");
    }

    static boolean shows(View view, String text) {
        // Unlike StoryTest.find, the whole text must equal the words here, and isShown is false
        // whenever any ancestor is hidden.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Saves the site key as the language chooser does. */
    static void chooseSite(String key) {
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", key);
    }

    @Test
    public void startLoadsTheConfigAndOpensTheFeedHome() throws Exception {
        Activity home = AppRun.startApp();
        assertEquals(MainActivityNewDesign.class, home.getClass());
        // The served categories become tabs and the stories of the served feed are listed.
        assertTrue(AppRun.idleUntil(() -> shows(home.getWindow().getDecorView(), "WORLD")
                && shows(home.getWindow().getDecorView(), "New coastal bridge opens to traffic"), 20000));
        String saved = Helper.getPreferenceString(home, "AppConfig", "AppConfigData");
        // The fetched config is saved to preferences as JSON, and for the default site its feed
        // object's k must read newsfeed.
        assertEquals("newsfeed", new JSONObject(saved).getJSONObject("feed").getString("k"));
    }

    @Test
    public void theEpaperSiteOpensTheEpaperHome() throws Exception {
        chooseSite("epaper");
        Activity home = AppRun.startApp();
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(AppRun.idleUntil(() -> shows(home.getWindow().getDecorView(), "Newspapers"), 20000));
    }

    @Test
    public void aFailedFetchWithNoSavedConfigShowsTheServersMessageAndATapRetries() throws Exception {
        chooseSite("nosuchsite");
        // The splash is built directly, not through startApp, so the test keeps hold of it and can
        // watch its error view.
        Activity splash = Robolectric.buildActivity(AppConfigSplashScreen.class).setup().get();
        TextView error = splash.findViewById(R.id.errorTV);
        assertTrue(AppRun.idleUntil(() -> error.getVisibility() == View.VISIBLE, 20000));
        // The message shown is the one the server sends for the unknown site.
        assertEquals("Unknown meta key", error.getText().toString());
        assertFalse(splash.isFinishing());
        // While the error shows, the splash stays open and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // A tap on the message tries again.
        chooseSite("");
        // The site choice was reset to the default just before this, so the retry succeeds and the
        // splash goes on to the feed home.
        error.performClick();
        assertEquals(MainActivityNewDesign.class, AppRun.follow(splash, 20000).getClass());
    }

    @Test
    public void aFailedFetchAfterAnEarlierStartOpensTheHomeFromTheSavedConfig() throws Exception {
        // A first good start saves the config, so the second start, for an unknown site, still
        // reaches the feed home from the saved copy.
        AppRun.startApp();
        chooseSite("nosuchsite");
        Activity home = AppRun.startApp();
        assertEquals(MainActivityNewDesign.class, home.getClass());
    }
}
