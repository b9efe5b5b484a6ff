/*
 * Routes viewer broadcasts by action to the matching work. The actions cover cancelling the
 * content script, starting a per-page download and reporting page changes. They also cover
 * restarting or stopping a halted download job, skipping the current volume's download and opening
 * the message box activity. Each action check runs in turn; a null action returns at once, and any
 * exception is printed rather than rethrown. retryCount is static, so restart attempts are counted
 * across broadcasts. DownloadServiceHelper passes restarts and stops on to DatabaseManager.
 */
package com.android.viewerlib.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.activity.Dialog_MsgBoxActivity;
import com.android.viewerlib.settings.AppSettings;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.cache.ContentScriptManager;
import com.android.viewerlib.cache.PerPluginDownloader;
import com.android.viewerlib.helper.Helper2;
import com.android.viewerlib.serviceManager.DBDownloadService;
import com.android.viewerlib.serviceManager.DownloadServiceManager;

public class RWBroadcastReceiver extends BroadcastReceiver {
    /**
     * Counts restarts after halts across all receiver instances in the process; it is reset to 0
     * when the halted notification is shown.
     */
    public static int retryCount = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive intent >>>>>>>>>>>>>> " + intent.getAction());

       
        try {
        	// Checked before any equals call, so a null action cannot throw below.
        	if (intent.getAction() == null) {
        		Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive return ");
        		return;
        	};
        	
            if (intent.getAction().equals(BroadcastActions.CANCEL_CONTENT_SCRIPT) || intent.getAction().equals(BroadcastActions.CANCEL_CONTENT_SCRIPT_ALT)) {
                Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_CANCEL_CONTENT_SCRIPT intent " + intent.getAction());
                ContentScriptManager.cancel();
            }

            if (intent.getAction().equals(BroadcastActions.START_DOWNLOAD_PAGE)) {
                // A missing pagenum extra defaults to 0.
                int pagenum = intent.getIntExtra("pagenum", 0);
                new PerPluginDownloader(context, pagenum);
            }

            if (intent.getAction().equals(BroadcastActions.ACTION_PAGE_CHANGED)) {
                int pagenum = intent.getIntExtra("pagenum", 0);
                Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive intent " + intent.getAction() + " pagenum " + pagenum);
                AppSettings.onPageChanged(context, pagenum);


            }

            if (intent.getAction().equals(BroadcastActions.DOWNLOADSERVICE_HALTED)) {
                Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED intent " + intent.getAction() + " downloadserviceRetryCount " + retryCount);
                // Example: the first halt restarts and sets the count to 1, the second restarts
                // and sets 2, and the third shows the notification, resets to 0 and stops
                // downloads.
                if (retryCount < 2) {
                    Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED  downloadserviceRetryCount " + retryCount + " Restarting Download service");

                    DownloadServiceHelper.restart();


                    retryCount++;
                } else {
                    Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_DOWNLOADSERVICE_HAULTED  downloadserviceRetryCount " + retryCount + " Notification haulted");

                    // The progress_value extra, default 1, is passed to the notification as its
                    // id.
                    int ID = intent.getIntExtra("progress_value", 1);
                    DownloadServiceManager.getInstance().showHaltedNotification(AppSettings.getVolumeId(), ID);

                    retryCount = 0;

                    DownloadServiceHelper.stop();
                }
            }

            if (intent.getAction().equals(BroadcastActions.ACTION_SKIP)) {
                Logger.log("com.android.viewerlib.utility.RWBroadcastReceiver onReceive VIEWERBroadcastConstant.VIEWER_ACTION_SKIP intent " + intent.getAction());

                // vol_id arrives as an int and is turned into a string to match the stored current
                // volume id; a missing extra gives "1".
                String vol_id = "" + intent.getIntExtra("vol_id", 1);

                // Only the volume currently downloading is skipped; broadcasts for other ids are
                // ignored.
                if (vol_id.equals(AppSettings.getVolumeId())) {
                    Logger.debug("com.android.viewerlib.utility.RWBroadcastReceiver", "onReceive VIEWERBroadcastConstant.VIEWER_ACTION_SKIP intent markProcessed and stopping job");
                    // Marks the volume skipped and turns off its notifications in the table, stops
                    // its job and clears the current volume, then restarts the download job.
                    DBDownloadService downloadService = new DBDownloadService();
                    downloadService.markSkipped(vol_id);
                    downloadService.setShowNotification(vol_id, false);
                    DownloadServiceManager.getInstance().stopJob(context, vol_id);
                    AppSettings.resetCurrentVolume();
                    DownloadServiceHelper.restart();
                    Helper2.logToFile(context, "Skip : single", "clicked", "DownloadService", 0);
                }

            }

         
            if (intent.getAction().equals(BroadcastActions.OPEN_MSGBOX)) {

                // getExtras is read without a null check; any exception it raises is caught by the
                // outer handler.
                String volume_id = intent.getExtras().getString("volume_id");
                Intent message_box = new Intent(context, Dialog_MsgBoxActivity.class);
                message_box.putExtra("volume_id", volume_id);
                // NEW_TASK is required because the activity is started from a receiver's context,
                // not from an activity.
                message_box.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(message_box);
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts and stops the background download job that works through the downloadservice table.
     */
    public static class DownloadServiceHelper {

        /**
         * restart goes to DatabaseManager.restartJob; stop goes to DatabaseManager.resetDownloads.
         */
        public static void restart() {
            DatabaseManager.restartJob();
        }

        public static void stop() {
            DatabaseManager.resetDownloads();
        }
    }

}
