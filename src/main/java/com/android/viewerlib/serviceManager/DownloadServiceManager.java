/*
 * A lazily created singleton posts and cancels notifications on one low-importance channel,
 * creating the channel on first use from API 26. updateProgress replaces the single progress
 * notification; stopJob and showHaltedNotification cancel it. stopJob resets the running downloads
 * only for the volume CurrentVolume holds, and skipVolume then resumes the queue.
 */
package com.android.viewerlib.serviceManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.activity.MyDialogActivity;
import com.android.viewerlib.model.CurrentVolume;
import com.android.viewerlib.utility.DatabaseManager;

/**
 * Shows the background download of a volume as a notification (progress, with a Skip action that
 * opens MyDialogActivity) and stops or skips the download job. While the viewer is open the
 * viewer shows the progress itself, so no notification is posted.
 */
public class DownloadServiceManager {
    private static final String CHANNEL_ID = "viewer_downloads";
    private static final int PROGRESS_ID = 1;
    private static DownloadServiceManager instance;

    public static DownloadServiceManager getInstance() {
        if (instance == null) {
            instance = new DownloadServiceManager();
        }
        return instance;
    }

    public void updateProgress(Context context, int percent, int pages) {
        String volumeId = CurrentVolume.getVolumeId();
        if (volumeId == null || CurrentVolume.viewerActivityOpened) {
            return;
        }
        // With 12 pages of 40 the text reads "Downloading 12/40 pages". The bar is capped at 100,
        // and the notification can be dismissed only once percent reaches 100.
        NotificationCompat.Builder builder = builder(context, "Downloading " + pages + "/" + CurrentVolume.getPageCount() + " pages")
                .setProgress(100, Math.min(percent, 100), false)
                .setOngoing(percent < 100);
        Intent skip = new Intent(context, MyDialogActivity.class);
        skip.putExtra("vol_id", volumeId);
        skip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, updating its vol_id
        // extra to the latest volume.
        builder.addAction(0, "Skip", PendingIntent.getActivity(context, 0, skip,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager(context).notify(PROGRESS_ID, builder.build());
    }

    public void showHaltedNotification(String volumeId, int id) {
        Context context = ViewerSettings.getContext();
        manager(context).cancel(PROGRESS_ID);
        // The halted notice goes under the caller's id, so a later progress notification under
        // PROGRESS_ID does not replace it.
        manager(context).notify(id, builder(context, "Download of " + volumeId + " halted").build());
    }

    /**
     * Stops the download of the volume when it is the one running.
     */
    public void stopJob(Context context, String volumeId) {
        // For any other volume only the notification is cleared.
        if (volumeId != null && volumeId.equals(CurrentVolume.getVolumeId())) {
            DatabaseManager.resetDownloads();
        }
        manager(context).cancel(PROGRESS_ID);
    }

    /**
     * Stops the volume's download and goes on with the next one queued.
     */
    public void skipVolume(Context context, String volumeId) {
        stopJob(context, volumeId);
        DatabaseManager.restartJob();
    }

    private NotificationCompat.Builder builder(Context context, String text) {
        Intent open = new Intent(context, DownloadServiceActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Tapping the notification opens DownloadServiceActivity; request code 1 keeps this
        // pending intent apart from Skip's code 0.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(ViewerSettings.getInstance().getAppName())
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, 1, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private NotificationManager manager(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; the lookup creates the channel only when it is missing.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads",
                    NotificationManager.IMPORTANCE_LOW));
        }
        return manager;
    }
}
