package com.android.viewerlib.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.broadcast.VIEWERBroadcastConstant;
import com.android.viewerlib.model.CurrentVolume;

/**
 * Told by BestFitGenerator that a page is rendered: the viewer counts the page as available, and
 * when it is the page shown, the viewer is told the page can be displayed.
 */
public class BestFitGeneratedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int pageNum = intent.getIntExtra("pagenum", 0);
        Intent downloaded = new Intent(VIEWERBroadcastConstant.PAGE_DOWNLOADED);
        downloaded.putExtra("pagenum", pageNum);
        context.sendBroadcast(downloaded);
        if (pageNum == CurrentVolume.getCurrentPage()) {
            context.sendBroadcast(new Intent(VIEWERBroadcastConstant.DOWNLOAD_COMPLETE));
        }
    }
}
