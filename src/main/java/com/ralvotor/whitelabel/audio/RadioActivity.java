/*
 * Screen with play and stop buttons and a spinning disc image that starts, toggles and stops
 * MediaPlayerService. When the FirstTime preference is true, as after a stop, play starts the
 * service with the stream url from this activity's intent. Later plays, while a service instance
 * exists, toggle playback in place by writing the service's public fields and player directly. A
 * receiver registered in onResume mirrors the service's "radio" broadcasts onto the disc animation
 * and the button image, and the static progressDialog is shown and dismissed by the service's
 * preparation task.
 */
package com.ralvotor.whitelabel.audio;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.config.AppConstants;
import com.ralvotor.whitelabel.other.helper.Helper;

public class RadioActivity extends BaseActivity {

    private Intent serviceIntent;

    IntentFilter playingFilter;

    private RadioActivity activity;

    private ImageView playButton, cdImage, stopButton;

    private Animation rotateAnimation;
    private boolean firstTime;

    /**
     * Cached on the first call and then reused for every later context, including the service's.
     */
    private static SharedPreferences preferences;

    /**
     * Static so the service's PrepareMediaTask can show and dismiss it; it belongs to the most
     * recently created activity.
     */
    public static ProgressDialog progressDialog;

    /**
     * A missing PLAYING_VALUE counts as false; the player is paused or started here again, even
     * though the sending service has usually done so already.
     */
    BroadcastReceiver playbackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean playing = intent.getBooleanExtra("PLAYING_VALUE", false);

            if (!playing) {
                try {
                    if (MediaPlayerService.instance != null)
                        MediaPlayerService.instance.mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    // After the notification's close the player is already released.
                    e.printStackTrace();
                }
                cdImage.clearAnimation();
                playButton
                        .setImageResource(R.drawable.apollo_holo_dark_play);
            } else {
                if (MediaPlayerService.instance != null)
                    MediaPlayerService.instance.mediaPlayer.start();
                cdImage.startAnimation(rotateAnimation);
                playButton
                        .setImageResource(R.drawable.apollo_holo_dark_pause);
            }
        }
    };

    /**
     * Lazily opens the preferences named after this class; the FirstTime flag stored there decides
     * whether play starts the service or toggles it.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(RadioActivity.class
                    .getName(), Context.MODE_PRIVATE);
        }
        return preferences;

    }

    /**
     * When FirstTime is false and the service exists, clearCurrentActivity toggles the running
     * player; otherwise FirstTime is set false, the UI switches to playing and startService sends
     * the start action. Example: after a stop sets FirstTime true, a tap on play calls
     * startService, and the next tap finds FirstTime false and pauses. The notification is
     * reposted afterwards in both cases.
     */
    private void startPlayback(Intent service) {

        firstTime = getPreferences(activity).getBoolean(
                "FirstTime", true);

        if (!firstTime && MediaPlayerService.instance != null) {
            clearCurrentActivity();
        } else {
            getPreferences(activity).edit()
                    .putBoolean("FirstTime", false).commit();
            cdImage.startAnimation(rotateAnimation);
            playButton.setImageResource(R.drawable.apollo_holo_dark_pause);
            if (MediaPlayerService.instance != null) {
                MediaPlayerService.instance.notificationView
                        .setImageViewResource(R.id.status_bar_play,
                                R.drawable.apollo_holo_dark_pause);
                // Marks playback as wanted on a service that is already running; onStartCommand
                // sets it again when the network is available.
                MediaPlayerService.instance.playing = true;
            }
            // Sends the start action, which on a running service prepares yet another player
            // through PrepareMediaTask.
            startService(service);
        }
        if (MediaPlayerService.instance != null) {
            try {
                // Uses the same SDK split as the service: the legacy notification below API 11,
                // the builder otherwise.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    MediaPlayerService.instance.notificationManager.notify(
                            AppConstants.notificationId,
                            MediaPlayerService.instance.notification);
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    MediaPlayerService.instance.notificationManager.notify(
                            AppConstants.notificationId,
                            MediaPlayerService.instance.notificationBuilder
                                    .build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        activity = this;

        playButton = (ImageView) findViewById(R.id.playBT);

        cdImage = (ImageView) findViewById(R.id.cdIV);

        stopButton = (ImageView) findViewById(R.id.stopIV);

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        // fillAfter keeps the disc at its last rotated angle when the animation is cleared or
        // ends.
        rotateAnimation.setFillAfter(true);
        serviceIntent = new Intent(activity, MediaPlayerService.class);
        this.serviceIntent.setAction(AppConstants.startForegroundAction);
        this.serviceIntent.putExtra("url", getIntent().getStringExtra("url"));

        playingFilter = new IntentFilter();
        playingFilter.addAction("radio");

        progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
        progressDialog.setMessage("Preparing Media Player.");

        // Stop releases the player, stops the service, resets FirstTime so the next play starts
        // the service anew, and closes the screen.
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (MediaPlayerService.instance != null) {
                    // Releases the player before stopService; the service's onDestroy releases
                    // it again, which a released player ignores.
                    MediaPlayerService.instance.mediaPlayer.release();
                }
                stopService(serviceIntent);
                cdImage.clearAnimation();
                playButton
                        .setImageResource(R.drawable.apollo_holo_dark_play);
                getPreferences(activity).edit()
                        .putBoolean("FirstTime", true).commit();
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Helper.isNetworkAvailable(this)) {
            if (MediaPlayerService.instance != null) {
                if (MediaPlayerService.instance.playing == false) {
                    try {
                        if (MediaPlayerService.instance.mediaPlayer != null)
                            MediaPlayerService.instance.mediaPlayer.pause();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    cdImage.clearAnimation();
                    playButton
                            .setImageResource(R.drawable.apollo_holo_dark_play);
                } else {
                    cdImage.startAnimation(rotateAnimation);
                    playButton
                            .setImageResource(R.drawable.apollo_holo_dark_pause);
                    try {
                        MediaPlayerService.instance.mediaPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT)
                    .show();
        }
        // Registered on every resume and unregistered in onStop.
        registerReceiver(playbackReceiver, playingFilter);
    }

    @Override
    protected void onStop() {
        unregisterReceiver(playbackReceiver);
        super.onStop();
    }

    /**
     * Click handler named in the layout; startPlayback runs only when a network is available.
     */
    public void play(View view) {
        if (Helper.isNetworkAvailable(this)) {

            startPlayback(serviceIntent);

        } else {
            Toast.makeText(activity, "No Network Found.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Toggles a running service in place by flipping playing, pausing or starting the player and
     * swapping both the screen and notification play images; startPlayback reposts the
     * notification afterwards. Callers must ensure instance is non-null, because the first line
     * reads through it.
     */
    private void clearCurrentActivity() {
        if (MediaPlayerService.instance.playing) {
            MediaPlayerService.instance.playing = false;
            if (MediaPlayerService.instance != null) {
                try {
                    MediaPlayerService.instance.mediaPlayer.pause();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                MediaPlayerService.instance.notificationView
                        .setImageViewResource(R.id.status_bar_play,
                                R.drawable.apollo_holo_dark_play);
            }
            cdImage.clearAnimation();
            playButton.setImageResource(R.drawable.apollo_holo_dark_play);
        } else {
            MediaPlayerService.instance.playing = true;
            cdImage.startAnimation(rotateAnimation);
            playButton
                    .setImageResource(R.drawable.apollo_holo_dark_pause);
            if (MediaPlayerService.instance != null) {
                if (MediaPlayerService.instance.notificationView != null) {
                    MediaPlayerService.instance.notificationView
                            .setImageViewResource(
                                    R.id.status_bar_play,
                                    R.drawable.apollo_holo_dark_pause);
                }
                try {
                    MediaPlayerService.instance.mediaPlayer.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
