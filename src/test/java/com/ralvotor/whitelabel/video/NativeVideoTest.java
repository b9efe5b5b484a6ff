/*
 * Opens NativeVideoPlayActivity the way a live-TV push does while the app is in the background,
 * then drives its FullscreenVideoLayout. openPlayerFromPush marks the process as cached, sends the
 * push, takes the tap intent from the posted notification and builds the player with it. The first
 * test feeds the view's prepared listener a MediaPlayer it prepares itself, then checks play,
 * pause, seek, the time labels and full screen. The second test passes an error to the view's
 * error listener. Button icons are compared by the resource id their background was made from.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.google.firebase.messaging.RemoteMessage;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoTest {
    static {
        AppRun.init();
    }

    private static final String STREAM = "https://www.youtube.com/watch?v=LIVESTREAM1";

    /** From the start, a live-TV push while the app is in the background; the tap opens the player. */
    private static ActivityController<NativeVideoPlayActivity> openPlayerFromPush() throws Exception {
        AppRun.startApp();
        Context app = RuntimeEnvironment.getApplication();
        // The app's only process, marked IMPORTANCE_CACHED, so the service treats the app as in
        // the background and posts a notification rather than starting a screen.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Bundle data = new Bundle();
        data.putString("type", "livetv_promotion");
        data.putString("message", "Watch the match live");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NativeVideoPlayActivity.class.getName(), tap.getComponent().getClassName());
        // setup runs create, start and resume with the tap intent, as a tap on the notification
        // would.
        ActivityController<NativeVideoPlayActivity> player = Robolectric.buildActivity(NativeVideoPlayActivity.class, tap).setup();
        // The ad stand-in answers "no ad", and the stream from the config is set on the player.
        AppRun.idleUntil(() -> false, 300);
        return player;
    }

    private static int shownRes(View button) {
        // Reads the icon as the resource id its background drawable was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(button.getBackground()).getCreatedFromResId();
    }

    @Test
    public void backgroundLiveTvPushPlaysTheStreamWithPauseSeekAndFullScreen() throws Exception {
        ActivityController<NativeVideoPlayActivity> controller = openPlayerFromPush();
        NativeVideoPlayActivity player = controller.get();
        FullscreenVideoLayout layout = player.findViewById(R.id.myVideoView);
        VideoView video = (VideoView) layout.getChildAt(0);
        assertEquals(STREAM, shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, layout.liveLabel.getVisibility());

        // Robolectric's VideoView opens no player: the test hands its prepared listener a 2:05
        // stream, and mirrors the player's state on the view, as the platform's VideoView reads it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(STREAM);
        // prepare takes the 125000 ms duration registered for this source just above.
        mp.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        // The view is started only if the listener started mp, so the next assertion still tests
        // the listener.
        if (mp.isPlaying()) video.start();
        assertTrue(mp.isPlaying());
        // 125000 ms is 125 s, which is 2 min 5 s, shown as 02:05.
        assertEquals("02:05", layout.totalTimeView.getText().toString());
        assertEquals(R.drawable.pause, shownRes(layout.playPauseButton));

        layout.playPauseButton.performClick();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.play, shownRes(layout.playPauseButton));

        // One step to the right on the seek bar is a twentieth of the video.
        layout.seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The seek bar's max must be the 125000 duration to give a key step of 125000 / 20 = 6250.
        // The layout then seeks the view to that position.
        assertEquals(6250, video.getCurrentPosition());
        AppRun.idleUntil(() -> false, 100);
        // 6250 ms shows as 00:06 once the label refreshes after the short pause above.
        assertEquals("00:06", layout.currentTimeView.getText().toString());
        assertEquals(6250, layout.seekBar.getProgress());

        // Full screen turns the portrait player to landscape; the turned screen hides the ad bar.
        layout.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // The requested orientation alone changes no configuration here, so the test applies
        // landscape itself and passes it to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(View.GONE, player.findViewById(R.id.adrelativeLayout).getVisibility());
        layout.fullscreenButton.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
    }

    @Test
    public void aStreamThatCannotPlayIsTakenQuietlyAndTheScreenStays() throws Exception {
        NativeVideoPlayActivity player = openPlayerFromPush().get();
        FullscreenVideoLayout layout = player.findViewById(R.id.myVideoView);
        VideoView video = (VideoView) layout.getChildAt(0);
        // The platform reports a URL it can't open through the view's error listener.
        assertTrue(shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(player.isFinishing());
        assertEquals(R.drawable.play, shownRes(layout.playPauseButton));
        assertEquals("00:00", layout.totalTimeView.getText().toString());
    }
}
