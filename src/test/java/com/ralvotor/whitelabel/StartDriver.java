package com.ralvotor.whitelabel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not part of the test run; its name escapes surefire's defaults):
 *   mvn -B test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false [-Dstart.site=epaper]
 * It does the host's part only: starts the server stand-in, starts the manifest's launcher as
 * Android would, runs the main looper and the network until the first screen after the splash is
 * up, then prints that screen's activity and visible texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    static {
        AppRun.init();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String site = System.getProperty("start.site", "");
        if (!site.isEmpty()) {
            // As the language chooser saves the picked site.
            Helper.saveStringPreference(app, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", site);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = AppRun.launch(launch);
        Activity screen = AppRun.follow(splash, 30000);
        // Let the screen's own requests come in and its lists lay out.
        AppRun.idleUntil(() -> false, 5000);

        View decor = screen.getWindow().getDecorView();
        System.out.println("First screen: " + screen.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String text : texts) System.out.println("  " + text);

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/first-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
