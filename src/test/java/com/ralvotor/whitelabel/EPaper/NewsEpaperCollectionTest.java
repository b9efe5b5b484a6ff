package com.ralvotor.whitelabel.EPaper;

import static com.ralvotor.whitelabel.EPaper.Epapers.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.kotlinFiles.epaper.EpaperVolume;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The news home's e-paper collection. A class of its own: the feed home leaves state behind in its
 * JVM (the app's singletons; its breaking-news strip, which reschedules itself forever) that
 * reached into the next test of a shared class.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsEpaperCollectionTest {
    static {
        AppRun.init();
    }

    @Test
    public void theNewsHomesCollectionSeedsTheConfiguredEditionsAndEditsThem() throws Exception {
        forgetEditions();
        Activity feed = start("newsepaper");
        assertTrue(AppRun.idleUntil(() -> scrollTo(feed.getWindow().getDecorView(), "Today's e-paper"), 20000));
        assertTrue(waitFor(feed, "Daily Herald"));
        assertEquals(101, Realm.getDefaultInstance().where(EpaperVolume.class).equalTo("subscribed", true)
                .findAll().get(0).getId());
        Activity choose = tap(feed, R.id.editTV);
        assertEquals("MainActivity", choose.getIntent().getStringExtra("screen_name"));
        assertTrue(waitFor(choose, "Daily Herald"));
    }

    /** Scrolls the lists on the screen until one shows the text. */
    private static boolean scrollTo(View v, String text) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (find(list, text) != null) return true;
                list.scrollToPosition(i);
                AppRun.idleUntil(() -> false, 50);
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (scrollTo(((ViewGroup) v).getChildAt(i), text)) return true;
        return find(v, text) != null;
    }
}
