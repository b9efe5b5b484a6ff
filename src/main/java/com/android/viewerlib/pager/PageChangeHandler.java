package com.android.viewerlib.pager;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.model.CurrentVolume;

/**
 * On a page change, asks RWBroadcastReceiver to fetch the plugins (links, videos, galleries) of
 * the page now shown.
 */
public class PageChangeHandler {

    public static void onPageChanged() {
        Context context = ViewerSettings.getContext();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(BroadcastActions.START_DOWNLOAD_PAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("pagenum", CurrentVolume.getCurrentPage());
        context.sendBroadcast(intent);
    }
}
