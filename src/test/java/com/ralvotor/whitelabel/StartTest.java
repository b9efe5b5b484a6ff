package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        AppRun.init();
    }

    @Test
    public void startLoadsTheConfigAndOpensTheFeedHome() throws Exception {
        AppConfigSplashScreen splash = Robolectric.buildActivity(AppConfigSplashScreen.class).setup().get();
        Activity home = AppRun.follow(splash, 20000);
        AppRun.idleUntil(() -> false, 3000);
        System.out.println("HOME " + home + " finishing=" + home.isFinishing());
        assertEquals("MainActivityNewDesign", home.getClass().getSimpleName());
    }
}
