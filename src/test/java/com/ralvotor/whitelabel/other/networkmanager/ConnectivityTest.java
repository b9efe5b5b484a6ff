/*
 * Checks that the popular-news screen, opened while offline, shows its offline view and loads
 * posts only when a connectivity broadcast comes with a network up. network switches the active
 * network of Robolectric's ConnectivityManager, and the test sends CONNECTIVITY_ACTION itself
 * after each change.
 */
package com.ralvotor.whitelabel.other.networkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.support.v4.view.ViewPager;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {
    static {
        AppRun.init();
    }

    /**
     * true gives a connected Wi-Fi entry; false gives null, which the app takes as offline.
     */
    static void network(Context context, boolean up) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void popularNewsOpenedOfflineLoadsWhenTheNetworkComesBack() throws Exception {
        Activity home = AppRun.startApp();
        network(home, false);
        // Menu item 5 opens popular news, and follow gives the screen the click started.
        shadowOf(home).clickMenuItem(5);
        Activity popular = AppRun.follow(home, 2000);
        assertEquals(View.VISIBLE, popular.findViewById(R.id.no_internet_goto_saved_article).getVisibility());
        ViewPager posts = popular.findViewById(R.id.popularNewsViewPager);
        // Going offline again only reaches the disconnect callback: nothing loads.
        popular.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Because the condition never holds, this is only a 500 pause, which gives any load the
        // broadcast might start time to run.
        AppRun.idleUntil(() -> false, 500);
        assertNull(posts.getAdapter());
        network(home, true);
        popular.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppRun.idleUntil(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > 0, 10000));
    }
}
