package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The sites chooser from the program's start: it lists the served sites and Go opens the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageTest {
    static {
        AppRun.init();
    }

    static String savedSite() {
        return Helper.getPreferenceString(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
    }

    /** Taps the chooser's row with this title, then Go, and returns the screen that opens. */
    static <T extends Activity> T choose(ChooseLanguage chooser, String title) throws Exception {
        ViewGroup rows = chooser.findViewById(R.id.chooseLanguageRV);
        assertTrue(AppRun.idleUntil(() -> FeedHomeTest.texts(rows).contains(title), 20000));
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.languageRB);
            if (row != null && title.contentEquals(row.getText())) row.performClick();
        }
        chooser.findViewById(R.id.goTV).performClick();
        return AppRun.follow(chooser, 40000);
    }

    @Test
    public void theChooserListsTheSitesAndGoOpensTheChosenSitesHome() throws Exception {
        // No site chosen yet: the app's own meta (the stand-in's "sites") has the sites chooser on.
        Helper.saveStringPreference(RuntimeEnvironment.getApplication(), ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "sites");
        ChooseLanguage chooser = AppRun.startApp();
        View list = chooser.findViewById(R.id.chooseLanguageRV);
        assertTrue(AppRun.idleUntil(() -> FeedHomeTest.texts(list).contains("E-Paper"), 20000));
        assertEquals(Arrays.asList("", "News", "E-Paper"), FeedHomeTest.texts(list));

        MainActivityNewDesign home = choose(chooser, "News");
        assertEquals("default", savedSite());
        assertTrue(AppRun.idleUntil(() -> FeedHomeTest.texts(home.tabStrip).contains("WORLD"), 40000));

        // The drawer's Language entry opens the chooser again; the e-paper site opens its home.
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        ExpandableListView menu = home.findViewById(R.id.left_drawer_list);
        drawer.openDrawer(GravityCompat.START, false);
        int language = FeedHomeTest.texts(menu).indexOf("Language");
        menu.performItemClick(menu.getChildAt(language), language, menu.getItemIdAtPosition(language));
        HomeActivity epaper = choose(AppRun.follow(home, 20000), "E-Paper");
        assertEquals("epaper", savedSite());
        assertTrue(AppRun.idleUntil(() -> FeedHomeTest.texts(epaper.getWindow().getDecorView()).contains("Newspapers"), 30000));
    }
}
