/*
 * Starts background downloads of the plugin file for one page. The constructor stores the context
 * and page number, then calls startDownload at once. startDownload scans the plugin list in
 * AppSettings and launches a PerPluginDownloaderAsync task for each entry on that page.
 */
package com.android.viewerlib.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.utility.CodedException;
import com.android.viewerlib.utility.Logger;

public class PerPluginDownloader {

    /**
     * To differentiate the tag of Log which class here.
     */
    private static String logTag = "com.ralvotor.app.viewer.PerPluginDownloader";
    /**
     * Page number whose plugin has to be downloaded
     */
    private int pageNum = 0;
    /**
     * Context used to start the download
     */
    private static Context context;

    /**
     * consturctor used for initilize the value into its origin
     *
     * @param context
     */
    public PerPluginDownloader(Context context, int pagenum) {
        // The context is static, so each new instance replaces the one used by all others.
        PerPluginDownloader.context = context;
        this.pageNum = pagenum;
        try {
            startDownload();
        } catch (CodedException e) {
            // A missing volume id or plugin list is only logged, and no task starts.
            Logger.log(logTag + " RWException :: e.message " + e.getMessage());
        }
    }

    public void startDownload() throws CodedException {
        Logger.log(logTag + " download_process_start :: starts ");
        if (AppSettings.getVolumeId() == null || AppSettings.getPluginList() == null) {
            throw new CodedException(404, "Volume id or Plugin List can not be blank");
        } else {
            for (int i = 0; i < AppSettings.getPluginList().size(); i++) {
                // Every matching entry starts its own task, so two entries with the same page give
                // two downloads.
                if (AppSettings.getPluginList().get(i).getPage()==pageNum) {
                    Logger.log(logTag + " download_process_start :: MATCH>>>>>>>>>>>>> pagenum " + pageNum);
                      /* For downloading the Plugin*/

                    PerPluginDownloaderAsync dwnPlugin = new PerPluginDownloaderAsync(context, AppSettings.getVolumeId(), AppSettings.getPluginList().get(i).getPageKey(), pageNum);
                    // From API 11 on, the thread pool executor is used so that page tasks can run
                    // in parallel.
                    if (Build.VERSION.SDK_INT >= 11) {
                        dwnPlugin.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        dwnPlugin.execute();
                    }
                }
            }
        }

    }


}
