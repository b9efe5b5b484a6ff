package com.ralvotor.whitelabel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.StoryTest;
import com.ralvotor.whitelabel.config.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The radio from the program's start: the drawer's radio entry, play, pause, play, the notification's close and stop. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    static {
        AppRun.init();
    }

    /** The stream that the served drawer entry links to. */
    private static final String STREAM = "https://www.publisher.example/radio/live.wav";

    private static int shownRes(ImageView button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theDrawersRadioPlaysTheStreamTogglesAndStopsAndSaysWhenThereIsNoNetwork() throws Exception {
        Activity home = AppRun.startApp();
        ExpandableListView drawer = home.findViewById(R.id.left_drawer_list);
        assertTrue(AppRun.idleUntil(() -> drawer.getExpandableListAdapter() != null, 30000));
        StoryTest.openDrawerEntry(home, "Radio");
        RadioActivity radio = AppRun.follow(home, 5000);
        ImageView play = radio.findViewById(R.id.playBT);

        // With no network, play says so and starts nothing.
        ConnectivityManager connectivity = (ConnectivityManager) radio.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        play.performClick();
        assertEquals("No Network Found.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(radio).getNextStartedService());
        shadowOf(connectivity).setActiveNetworkInfo(online);

        // The host's player knows the stream; the host starts the service that play asks for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 0));
        play.performClick();
        Intent start = shadowOf(radio).getNextStartedService();
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(AppRun.idleUntil(() -> service.mediaPlayer.isPlaying(), 10000));
        assertEquals(DataSource.toDataSource(STREAM), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(R.drawable.apollo_holo_dark_pause, shownRes(play));

        play.performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.apollo_holo_dark_play, shownRes(play));
        // another app takes the audio focus for a moment and gives it back: the pause stays
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.apollo_holo_dark_play, shownRes(play));
        play.performClick();
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.apollo_holo_dark_pause, shownRes(play));

        // The notification's close stops the stream, and the screen shows it stopped; the
        // released player throws on use, as on a device.
        shadowOf(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        service.onStartCommand(new Intent(service, MediaPlayerService.class).setAction(AppConstants.stopForegroundAction), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.apollo_holo_dark_play, shownRes(play));

        radio.findViewById(R.id.stopIV).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mediaPlayer).getState());
        assertEquals(MediaPlayerService.class.getName(), shadowOf(radio).getNextStoppedService().getComponent().getClassName());
        assertTrue(radio.isFinishing());
    }
}
