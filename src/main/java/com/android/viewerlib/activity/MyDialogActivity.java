/*
 * Runs with no UI. From the "vol_id" extra it marks that volume's download as skipped, turns off
 * its notification, and tells the download manager to skip it. It then clears the current-volume
 * setting, closes the database and logs the skip to file before finishing.
 */
package com.android.viewerlib.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceManager;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.DatabaseManager;
import com.android.viewerlib.utility.Logger;

/**
 * Marks the given volume's download as skipped and closes.
 */

public class MyDialogActivity extends Activity {

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        Logger.log("com.android.viewerlib.activity.MyDialogActivity onCreate ");
        // Extras must be present or this throws; a missing "vol_id" key gives null, which is then
        // passed to every skip call below.
        String vol_id = getIntent().getExtras().getString("vol_id", null);

        DBDownloadService downloadService = new DBDownloadService();
        downloadService.markSkipped(vol_id);
        downloadService.setShowNotification(vol_id, false);
        DownloadServiceManager.getInstance().skipVolume(getApplicationContext(), vol_id);

        // Runs after the skip calls, because those calls use the database that is closed right
        // afterwards.
        AppSettings.resetCurrentVolume();
        DatabaseManager.close();
        Helper2.logToFile(this.context, "Skip : single", "clicked", "DownloadService", 0);
        finish();
    }


}
