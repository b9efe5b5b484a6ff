/*
 * Runs radio stream playback as a started foreground service that RadioActivity and the service's
 * own notification buttons drive through intent actions. A start action posts the ongoing
 * notification, stores the stream url and, when the network is available, prepares a fresh
 * MediaPlayer off the main thread in PrepareMediaTask; the task starts the player only if the
 * shared playing flag is still set. The play action flips playing, swaps the notification button
 * image, reposts the notification and broadcasts a "radio" intent carrying PLAYING_VALUE. The stop
 * action releases the player and ends the service. RadioActivity reads and writes the public
 * instance, playing, mediaPlayer and notification fields directly, so both sides must keep them
 * consistent.
 */
package com.ralvotor.whitelabel.audio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.IOException;

public class MediaPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Assigned only in onCreate, and nothing in this file resets it, so it keeps pointing at the
     * most recently created service.
     */
    public static MediaPlayerService instance;
    private final String tag = MediaPlayerService.class.getSimpleName();
    /**
     * The same id is passed to createNotificationChannel and to the NotificationCompat.Builder; on
     * API 26+ the notification shows only if both use this string.
     */
    private static final String RADIO_CHANNEL_ID = "radio_playback";

    /**
     * Filled from the start intent's "url" extra and read by PrepareMediaTask as the data source.
     */
    String sourceUrl = "";
    /**
     * Means playback is wanted, not that audio is sounding; PrepareMediaTask, onAudioFocusChange
     * and RadioActivity each check it before starting the player.
     */
    public boolean playing = false;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public Notification notification;
    /**
     * The play button image in this custom layout is changed by togglePlayPause and RadioActivity,
     * and a change shows only after the notification is posted again.
     */
    public RemoteViews notificationView;
    public MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    /**
     * Refreshed from Build.VERSION.SDK_INT before each use, to choose between the legacy
     * Notification and the builder.
     */
    public int sdkVersion;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported, so clients reach the service only through intents or the
        // static instance.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting music focus once per service creation; onAudioFocusChange then pauses
        // or resumes playback, and onDestroy gives the focus up.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Creates a player and shows the dialog on the main thread, runs the blocking setDataSource
     * and prepare in the background, then starts playback back on the main thread.
     */
    public class PrepareMediaTask extends AsyncTask<Void, Void, Void> {

        private boolean prepared = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each run assigns a new player to the shared field, so later play and pause calls act
            // on the most recently prepared one.
            mediaPlayer = new MediaPlayer();
            // Requires RadioActivity.onCreate to have created the static dialog before the start
            // action arrives.
            RadioActivity.progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // Data-source and prepare errors are swallowed; onPostExecute starts the player
                // only when prepare has succeeded.
                mediaPlayer.setDataSource(sourceUrl);
            } catch (IllegalArgumentException e) {
            } catch (SecurityException e) {
            } catch (IllegalStateException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // A synchronous prepare blocks while the network stream buffers, which is why it
                // runs in doInBackground.
                mediaPlayer.prepare();
                prepared = true;
            } catch (IllegalStateException e)

            {

            } catch (IOException e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // playing is checked again because a pause or stop may have cleared it during
            // preparation; prepared stays false if prepare threw.
            if (prepared && playing)
                mediaPlayer.start();
            if (RadioActivity.progressDialog.isShowing())
                RadioActivity.progressDialog.dismiss();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; it and an intent with no action do nothing, and
        // the service stays sticky.
        if(intent == null) {
            return Service.START_STICKY;
        }
        if (intent.getAction() == null)
            return Service.START_STICKY;

        if (intent.getAction().equals(AppConstants.startForegroundAction)) {
            // Goes foreground before the network check, so the notification appears even when
            // playback cannot start.
            startForegroundNotification();
            sourceUrl = intent.getStringExtra("url");
            // Without network no player is created, so a later play action finds mediaPlayer null
            // and only reposts the notification and broadcasts.
            if (Helper.isNetworkAvailable(this)) {
                playing = true;
                new PrepareMediaTask().execute();
            }
        } else if (intent.getAction().equals(AppConstants.playAction)) {
            togglePlayPause();
        } else if (intent.getAction().equals(
                AppConstants.stopForegroundAction)) {
            stopPlayback();
        }
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clears playing, releases any player, abandons audio focus and removes the notification.
        this.playing = false;
        if (mediaPlayer != null)
            mediaPlayer.release();
        audioManager.abandonAudioFocus(this);
        stopForeground(true);
        stopSelf();

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // any loss of focus pauses playback, a gain resumes it only if playback is on
        if (focusChange <= 0) {
            // The AudioManager loss constants are all negative, so a transient or can-duck loss
            // also pauses here rather than lowering the volume.
            if (mediaPlayer != null)
                mediaPlayer.pause();
        } else if (mediaPlayer != null && playing) {
            mediaPlayer.start();
        }

    }

    /**
     * Builds three PendingIntents (open the activity, toggle playback, close), the custom view
     * and, on API 26+, the channel, then calls startForeground with the notification id that every
     * later notify reuses.
     */
    private void startForegroundNotification() {
        sdkVersion = Build.VERSION.SDK_INT;
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, RadioActivity.class);
        notificationIntent.setAction(AppConstants.mainAction);
        // NEW_TASK together with CLEAR_TASK makes a tap on the notification open RadioActivity in
        // a fresh task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // All three PendingIntents use request code 0; they stay distinct because one targets an
        // activity and the two service intents carry different actions.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // Bound to the notification's play button; it sends playAction back to onStartCommand.
        Intent prevIntent = new Intent(this, MediaPlayerService.class);
        prevIntent.setAction(AppConstants.playAction);
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 0,
                prevIntent, PendingIntent.FLAG_IMMUTABLE);

        // Bound to the collapse button; it sends stopForegroundAction, which runs stopPlayback.
        Intent closeIntent = new Intent(this, MediaPlayerService.class);
        closeIntent.setAction(AppConstants.stopForegroundAction);
        PendingIntent closePendingIntent = PendingIntent.getService(this, 0,
                closeIntent, PendingIntent.FLAG_IMMUTABLE);

        buildNotificationView(prevPendingIntent, closePendingIntent);

        // From Oreo on, a notification is shown only in an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(RADIO_CHANNEL_ID,
                    "Radio", NotificationManager.IMPORTANCE_LOW));
        }
        this.notificationBuilder = new NotificationCompat.Builder(this, RADIO_CHANNEL_ID);

        // Below API 11 the legacy Notification constructor is used, otherwise the builder; the two
        // branches cover every SDK value.
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {

            notification = new Notification(R.mipmap.ic_launcher,
                    "", System.currentTimeMillis());
            notification.contentView = notificationView;
            notification.contentIntent = pendingIntent;
            notification.icon = R.drawable.app_logo;
            // NO_CLEAR keeps the notification from being removed by clear-all.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            startForeground(AppConstants.notificationId, notification);

        } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {

            // An ongoing notification that does not auto-cancel stays pinned while the service
            // runs.
            notificationBuilder
                    .setSmallIcon(R.drawable.app_logo)
                    .setAutoCancel(false).setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setContent(notificationView).setContentText("");

            startForeground(AppConstants.notificationId,
                    notificationBuilder.build());
        }

    }

    /**
     * Inflates status_bar in the pause state, matching playback that is about to begin; the track
     * and artist texts are fixed strings.
     */
    private void buildNotificationView(PendingIntent prevIntent, PendingIntent closePendingIntent) {
        notificationView = new RemoteViews(getPackageName(),
                R.layout.status_bar);

        notificationView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        notificationView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        notificationView.setOnClickPendingIntent(R.id.status_bar_play,
                prevIntent);

        notificationView.setOnClickPendingIntent(R.id.status_bar_collapse,
                closePendingIntent);

        notificationView.setImageViewResource(R.id.status_bar_play,
                R.drawable.apollo_holo_dark_pause);

        String songName = "Song Title";
        String artist = "Artist Name";

        notificationView.setTextViewText(R.id.status_bar_track_name, songName);
        notificationView.setTextViewText(R.id.status_bar_artist_name, artist);
    }

    /**
     * Flips playing and the notification button together, reposts the notification so the image
     * change shows, and broadcasts the new state to RadioActivity. When mediaPlayer is null
     * nothing flips, but the notification is still reposted and a broadcast goes out without
     * PLAYING_VALUE, which the receiver reads as false.
     */
    private void togglePlayPause() {

        sdkVersion = Build.VERSION.SDK_INT;

        Intent intentpassValues = new Intent();
        intentpassValues.setAction("radio");

        if (mediaPlayer != null) {
            // Example: with playing true it becomes false, the button shows the play image and
            // PLAYING_VALUE=false is sent; the receiver then pauses again and stops the disc
            // animation.
            if (this.playing) {
                this.playing = false;
                notificationView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_play);
                try {
                    // pause and start throw IllegalStateException when the player is unprepared or
                    // released; the flag and the icon change anyway.
                    mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                intentpassValues.putExtra("PLAYING_VALUE", playing);
            } else {
                notificationView.setImageViewResource(R.id.status_bar_play,
                        R.drawable.apollo_holo_dark_pause);
                this.playing = true;
                intentpassValues.putExtra("PLAYING_VALUE", playing);
                try {
                    mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reposts under the same id so the updated RemoteViews replaces the shown notification.
        if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
            notificationManager.notify(AppConstants.notificationId,
                    notification);
        } else if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            notificationManager.notify(AppConstants.notificationId,
                    notificationBuilder.build());
        }

        // The "radio" action matches the filter that RadioActivity registers in onResume.
        sendBroadcast(intentpassValues);

    }

    /**
     * Stops and releases the player, broadcasts playing=false, and sets FirstTime so the next play
     * in RadioActivity calls startService again. It then removes the notification and ends the
     * service.
     */
    private void stopPlayback() {
        Toast.makeText(this, "Media Player Stoped", Toast.LENGTH_SHORT).show();
        Intent radioService = new Intent();
        radioService.setAction("radio");
        this.playing = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // The field still refers to the released player afterwards, and onDestroy calls
                // release on it again.
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tells RadioActivity that playback stopped, as togglePlayPause does for pause.
        radioService.putExtra("PLAYING_VALUE", playing);
        sendBroadcast(radioService);
        SharedPreferences sharedPreferences = RadioActivity.getPreferences(this);
        // Uses the preferences object cached by RadioActivity; commit writes synchronously before
        // the service stops.
        sharedPreferences.edit().putBoolean("FirstTime", true).commit();
        stopForeground(true);
        stopSelf();
    }
}
