package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.cache.PerPluginDownloader;

/**
 * Told by BestFitGenerator that a page is rendered: fetches that page's plugins.
 */
public class BestFitGeneratedPluginReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int pageNum = intent.getIntExtra("pagenum", 0);
        if (pageNum > 0) {
            new PerPluginDownloader(context, pageNum);
        }
    }
}
