/*
 * Follows a live-TV push handled while the app is in the foreground. MyFirebaseMessagingService
 * starts a dialog screen whose Open button leads to LiveVideoActivity with the stream id in the
 * "videos" extra. The player's share button then sends a youtu.be link built from that id. The
 * second test puts a short link into the config and also opens the player with no intent, which
 * still shares the configured id.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    static {
        AppRun.init();
    }

    @Test
    public void liveTvPushOpensThePlayerWithTheConfiguredStreamAndSharesIt() throws Exception {
        AppRun.startApp();
        Bundle data = new Bundle();
        data.putString("type", "livetv_promotion");
        data.putString("message", "We are live: the budget debate");
        // setupService creates and starts the service, so onMessageReceived can be called on it
        // directly.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // In the foreground the push starts a screen; its intent is taken from the application and
        // handed to AppRun.launch.
        Activity dialog = AppRun.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView open = dialog.findViewById(R.id.tv_dialog_view);
        assertEquals("Open", open.getText().toString());
        open.performClick();
        assertTrue(dialog.isFinishing());
        Activity live = AppRun.follow(dialog, 2000);
        assertEquals("LIVESTREAM1", live.getIntent().getStringExtra("videos"));
        // The player stand-in has no YouTube service: the screen shows the player's error dialog.
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
        assertEquals("This video needs the YouTube app, which is not installed.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        live.findViewById(R.id.shareIV).performClick();
        // The started intent is a chooser, and the share intent itself travels in its
        // EXTRA_INTENT.
        Intent share = shadowOf(live).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text must begin with the link built from the id, followed by a newline.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://youtu.be/LIVESTREAM1\n"));
    }

    @Test
    public void aShortStreamLinkGivesItsIdThroughThePushAndWithNoId() throws Exception {
        AppRun.startApp();
        // Changed after startApp, so the config is already loaded and only the stream URL differs.
        AppConfig.getInstance().appExtras.videoSettings.liveStream.url = "https://youtu.be/SHORTLINK01";
        Bundle data = new Bundle();
        data.putString("type", "livetv_promotion");
        data.putString("message", "We are live");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        Activity dialog = AppRun.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.findViewById(R.id.tv_dialog_view).performClick();
        // Only the id after youtu.be/ reaches the player.
        assertEquals("SHORTLINK01", AppRun.follow(dialog, 2000).getIntent().getStringExtra("videos"));
        // Built with no intent, so the shared id can only come from the config.
        Activity live = Robolectric.buildActivity(LiveVideoActivity.class).setup().get();
        live.findViewById(R.id.shareIV).performClick();
        Intent share = shadowOf(live).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://youtu.be/SHORTLINK01\n"));
    }
}
