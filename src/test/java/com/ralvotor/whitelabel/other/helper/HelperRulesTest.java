/*
 * Checks three Helper rules against the Robolectric application. buildMetaUrl builds the meta URL
 * from the saved site key and the build's debuggable flag. isPastDate and formatPostDate read
 * timestamp and date strings. openHomeScreen picks an activity to start when the served config
 * turns the site chooser on. Tests that change shared state (the saved preference, the application
 * flags or the parsed AppConfig) restore it in a finally block, so later tests see the defaults.
 */
package com.ralvotor.whitelabel.other.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.config.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Helper's rules: the meta URL, dates, and the home screen that the saved preferences pick. */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    static {
        AppRun.init();
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theMetaUrlTakesTheSavedSiteKeyAndStagingForDebugBuilds() {
        // With no site key saved, the key slot is empty, which leaves two slashes in a row.
        assertEquals("https://mobile-api.publisher.example/v3/post/getmeta/mk//v/1.0", Helper.buildMetaUrl(app));
        Helper.saveStringPreference(app, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "epaper");
        // The key saved under ChooseLanguage's preferences goes between mk/ and /v.
        assertEquals("https://mobile-api.publisher.example/v3/post/getmeta/mk/epaper/v/1.0", Helper.buildMetaUrl(app));
        // Setting FLAG_DEBUGGABLE on the live ApplicationInfo switches the URL to another host and
        // appends the staging environment path.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            assertEquals("https://mcms-api.newsplatform.example/v3/post/getmeta/mk/epaper/v/1.0/environment/staging", Helper.buildMetaUrl(app));
        } finally {
            // Clears the flag and resets the key to empty, so the next test builds the default URL
            // again.
            app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
            Helper.saveStringPreference(app, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "");
        }
    }

    @Test
    public void pastDatesAndPostDates() throws Exception {
        // The value is read as epoch seconds: 0 is in the past, and an hour from now is not.
        assertTrue(Helper.isPastDate("0"));
        assertFalse(Helper.isPastDate(String.valueOf(System.currentTimeMillis() / 1000 + 3600)));
        // An empty string counts as not past, while non-numeric text throws NumberFormatException.
        assertFalse(Helper.isPastDate(""));
        try {
            Helper.isPastDate("soon");
            throw new AssertionError("no NumberFormatException");
        } catch (NumberFormatException expected) {
        }
        // A full date-time string becomes abbreviated month, two-digit day and year; any other
        // shape, and null, give null.
        assertEquals("Mar 05, 2024", Helper.formatPostDate("2024-03-05 14:30:00"));
        assertNull(Helper.formatPostDate("5 March"));
        assertNull(Helper.formatPostDate(null));
    }

    @Test
    public void withTheSitesChooserOnOnlyTheMultipleSitesChoiceSkipsIt() throws Exception {
        String served = new String(Files.readAllBytes(Paths.get("stubs/server/data/meta/default.json")), "UTF-8");
        JSONObject config = new JSONObject(served);
        // Only projects.s is changed in a parsed copy of the served config, which turns the sites
        // chooser on.
        config.getJSONObject("settings").getJSONObject("cms_features").getJSONObject("projects").put("s", true);
        AppConfig.initialize(app).parseConfig(config.toString());
        try {
            Activity first = Robolectric.buildActivity(Activity.class).create().get();
            // With no multiplesites choice saved, the chooser screen is started and the calling
            // activity is finished.
            Helper.openHomeScreen(first);
            assertEquals(ChooseLanguage.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
            assertTrue(first.isFinishing());

            // Once the multiple-sites choice is saved as true, the same call goes straight to the
            // main screen.
            Helper.saveBooleanPreference(app, AppConfigSplashScreen.class.getName(), "multiplesites", true);
            Activity again = Robolectric.buildActivity(Activity.class).create().get();
            Helper.openHomeScreen(again);
            assertEquals(MainActivityNewDesign.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Re-parses the untouched served config, so other tests see the chooser off again.
            AppConfig.initialize(app).parseConfig(served);
        }
    }
}
