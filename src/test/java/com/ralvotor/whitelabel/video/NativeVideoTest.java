package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoTest {
    static {
        AppRun.init();
    }

    @Test
    public void backgroundLiveTvPushOpensTheNativePlayerWithoutAdAndTurnsToLandscape() throws Exception {
        AppRun.startApp();
        Context app = RuntimeEnvironment.getApplication();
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
        Activity player = AppRun.launch(tap);
        FullscreenVideoLayout layout = player.findViewById(R.id.myVideoView);
        VideoView video = (VideoView) layout.getChildAt(0);
        // The ad stand-in answers "no ad", and the stream from the config is set on the player.
        AppRun.idleUntil(() -> false, 300);
        assertEquals("https://www.youtube.com/watch?v=LIVESTREAM1", shadowOf(video).getVideoURIString());
        assertEquals(View.VISIBLE, layout.liveLabel.getVisibility());
        layout.fullscreenButton.performClick();
        // Full screen here turns the portrait player to landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }
}
