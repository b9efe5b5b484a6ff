/*
 * Feeds FCM data messages into MyFirebaseMessagingService, built by Robolectric, and checks what
 * the app does with them. receive() and message() turn key/value pairs into a RemoteMessage's data
 * bundle. inBackground() makes the activity manager report the app's process as cached, and
 * posted() waits for notifications to appear in the NotificationManager shadow. Messages received
 * in the background are expected as notifications whose style and tap intent depend on the type
 * and picture. A breaking-news message in the foreground and a general message start a dialog
 * activity instead, and a message without a message key starts nothing.
 */
package com.ralvotor.whitelabel.other.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    static {
        AppRun.init();
    }

    /** What FCM hands the service: the message's data as string extras. */
    static void receive(String... pairs) {
        // A fresh service instance is built for each call, so no state held in the service carries
        // from one message to the next this way; the two-message test reuses one instance instead.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message(pairs));
    }

    static RemoteMessage message(String... pairs) {
        Bundle data = new Bundle();
        // Arguments are read as key, value, key, value; an odd count throws
        // ArrayIndexOutOfBoundsException when it reads past the last key.
        for (int i = 0; i < pairs.length; i += 2) data.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(data);
    }

    static void inBackground() {
        Context app = RuntimeEnvironment.getApplication();
        // A process entry named after the app's package, whose importance is then set to cached so
        // that code checking process importance sees the app as not in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list with this single entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    static List<Notification> posted(int count) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits up to 10000 ms for at least count notifications, then returns all of them, which
        // may be more than count; with count 0 the condition already holds.
        AppRun.idleUntil(() -> shadowOf(nm).getAllNotifications().size() >= count, 10000);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void storyPushPostsABigPictureNotificationOpeningTheStory() throws Exception {
        AppRun.startApp();
        inBackground();
        receive("type", "post_promotion", "message", "India win the series opener", "post_id", "108",
                "sent_on", "2026-12-18 10:00:00", "thumb_url", "https://img.publisher.example/320x180/1565c0.png");
        Notification n = posted(1).get(0);
        assertEquals("India win the series opener", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A thumb_url gives the BigPictureStyle template, and the web push below, which has none,
        // gives BigTextStyle.
        assertEquals(Notification.BigPictureStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // The pending intent's saved intent opens the story detail screen, with the post as the
        // first item of the newsItems list.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StoryDetailActivity.class.getName(), tap.getComponent().getClassName());
        ArrayList<Article> items = tap.getParcelableArrayListExtra("newsItems");
        assertEquals("108", items.get(0).id);
    }

    @Test
    public void webPushWithoutPictureUsesBigText() throws Exception {
        AppRun.startApp();
        inBackground();
        receive("type", "WEB_PROMOTION", "message", "Read our monsoon special", "web_url", "https://www.publisher.example/monsoon");
        Notification n = posted(1).get(0);
        assertEquals(Notification.BigTextStyle.class.getName(), n.extras.getString(Notification.EXTRA_TEMPLATE));
        // A web push passes its web_url to the screen it opens as the url extra.
        assertEquals("https://www.publisher.example/monsoon", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void twoPicturePushesInARowPostTwoNotificationsEachWithItsOwnText() throws Exception {
        AppRun.startApp();
        inBackground();
        // FCM hands both messages to the same service while the first picture is still loading.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("type", "WEB_PROMOTION", "message", "Read our monsoon special", "web_url", "https://www.publisher.example/monsoon",
                "thumb_url", "https://img.publisher.example/320x180/1565c0.png"));
        // Moves the clock on one second, so the two messages arrive at different clock times.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        service.onMessageReceived(message("type", "WEB_PROMOTION", "message", "Election results live", "web_url", "https://www.publisher.example/elections",
                "thumb_url", "https://img.publisher.example/320x180/1565c0.png"));
        List<Notification> posted = posted(2);
        assertEquals(2, posted.size());
        Set<String> summaries = new HashSet<>();
        // Pairs each summary text with the tap URL of the same notification, so text and intent
        // crossed between the two messages would show as a missing pair; a set is used because the
        // posting order is not asserted.
        for (Notification n : posted) summaries.add(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT) + " > " + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("url"));
        assertTrue(summaries.toString(), summaries.contains("Read our monsoon special > https://www.publisher.example/monsoon"));
        assertTrue(summaries.toString(), summaries.contains("Election results live > https://www.publisher.example/elections"));
    }

    @Test
    public void messageWithoutTextIsDroppedAndAGeneralAlertOnlyCloses() throws Exception {
        AppRun.startApp();
        receive("type", "general", "alert", "no message key");
        // A message with no message key starts no activity, even when it carries other text.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        receive("type", "general", "message", "Good morning");
        // The general message starts a dialog activity, launched here from the captured intent; it
        // shows a single close button, with the two-button row gone.
        Activity dialog = AppRun.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_two_btn).getVisibility());
        dialog.findViewById(R.id.tv_dialog_cancl_single).performClick();
        // Closing only finishes the dialog, and no notification is posted for either message.
        assertTrue(dialog.isFinishing());
        assertEquals(0, posted(0).size());
    }

    @Test
    public void breakingNewsInForegroundUpdatesTheStripAndShowsTheDialog() throws Exception {
        Activity home = AppRun.startApp();
        receive("type", "breaking_news", "message", "Monsoon reaches Mumbai", "post_id", "101", "sent_on", "2026-12-18 10:05:00");
        // Waits for the dialog's intent without consuming it, then takes it with
        // getNextStartedActivity.
        AppRun.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Intent dialogIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity dialog = AppRun.launch(dialogIntent);
        assertEquals("Monsoon reaches Mumbai", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // The preference is read with a default of false, so only a stored true passes.
        assertTrue(home.getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE).getBoolean("IS_BREAKING_NEWS_ENABLE", false));
        // The view button starts the story detail screen and finishes the dialog.
        dialog.findViewById(R.id.tv_dialog_view).performClick();
        AppRun.idleUntil(() -> shadowOf(dialog).peekNextStartedActivity() != null, 10000);
        assertEquals(StoryDetailActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }
}
