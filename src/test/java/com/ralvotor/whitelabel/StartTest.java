package com.ralvotor.whitelabel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        AppRun.init();
    }

    @Test
    public void startLoadsTheConfigAndOpensTheFeedHome() throws Exception {
        Activity home = AppRun.startApp();
        assertEquals("MainActivityNewDesign", home.getClass().getSimpleName());
    }
}
