/*
 * Checks the update prompt for the site whose config names a newer version. The home shows a
 * dialog, and its positive button opens the Play Store page for this package. A second start
 * within the interval shows no new dialog.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The config's update info: the home asks to update once per interval and opens the store. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    static {
        AppRun.init();
    }

    @Test
    public void aNewerVersionInTheConfigAsksOnceAnIntervalAndUpdateOpensTheStore() throws Exception {
        // the site whose config names version 1.2 (the app is 1.0), every 12 hours
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(),
                "SELECTED_LANGUAGE_KEY", "update");
        MainActivityNewDesign home = AppRun.startApp();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is out", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before looking for the started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the fixed details URL, with this app's package name as the id.
        assertEquals("http://play.google.com/store/apps/details?id=" + home.getPackageName(), store.getDataString());

        // opened again within the interval: no second prompt
        Robolectric.buildActivity(MainActivityNewDesign.class).setup();
        // The latest dialog is still the same object, so the second start showed none.
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }
}
