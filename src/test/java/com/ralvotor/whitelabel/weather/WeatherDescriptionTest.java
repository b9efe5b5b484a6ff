/*
 * Opens the weather screen through home menu item 6 and searches for a city in its search field. A
 * found city fills the title and the temperature-and-condition line, is saved under CITY in
 * WeatherPrefs' preferences, and sets RESULT_OK for the opener. An unknown city keeps the title
 * and only shows a toast.
 */
package com.ralvotor.whitelabel.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherDescriptionTest {
    static {
        AppRun.init();
    }

    static Activity weather() throws Exception {
        Activity home = AppRun.startApp();
        shadowOf(home).clickMenuItem(6);
        return AppRun.follow(home, 2000);
    }

    @Test
    public void showsTheSavedCitysWeather() throws Exception {
        Activity screen = weather();
        EditText city = screen.findViewById(R.id.search_src_text);
        city.setText("Pune");
        screen.findViewById(R.id.search_go_btn).performClick();
        TextView name = screen.findViewById(R.id.titleTV);
        // The wait is not asserted, so a timeout shows up in the checks that follow.
        AppRun.idleUntil(() -> "Pune".contentEquals(name.getText()), 10000);
        assertEquals("26°C  Cloudy", ((TextView) screen.findViewById(R.id.textView)).getText().toString());
        assertEquals("Pune", Helper.getPreferenceString(screen, WeatherPrefs.class.getName(), "CITY"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void unknownCityKeepsTheScreenAndSaysSo() throws Exception {
        Activity screen = weather();
        TextView name = screen.findViewById(R.id.titleTV);
        // The title before the search, kept to prove that a failed search leaves it unchanged.
        String before = name.getText().toString();
        ((EditText) screen.findViewById(R.id.search_src_text)).setText("Atlantis");
        screen.findViewById(R.id.search_go_btn).performClick();
        AppRun.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals(before, name.getText().toString());
        assertEquals("No weather for this city", ShadowToast.getTextOfLatestToast());
        // nothing saved or returned for the opener
        assertEquals("", Helper.getPreferenceString(screen, WeatherPrefs.class.getName(), "CITY"));
        // RESULT_CANCELED is an activity's result until setResult changes it, so this means no
        // result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
