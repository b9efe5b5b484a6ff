/*
 * Covers two home-screen flows. The first is the daily alarm, whose saved broadcast AlarmReceiver
 * turns into a notification that opens PopularNewsActivity. The second is the back press, which
 * opens an exit-confirmation screen whose two buttons each finish it. The alarm is never fired:
 * the test hands the intent from its PendingIntent to a new receiver directly.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AlarmAndAlertTest {
    static {
        AppRun.init();
    }

    @Test
    public void popularNewsAlarmPostsItsNotification() throws Exception {
        Activity home = AppRun.startApp();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // This is the alarm startApp scheduled, and it must repeat every INTERVAL_DAY.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        new AlarmReceiver().onReceive(home.getApplicationContext(), broadcast);
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // Taken as the first notification; the count check below expects it to remain the only
        // one.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Catch up on today's most read stories", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PopularNewsActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // A broadcast without extras posts nothing more.
        new AlarmReceiver().onReceive(home.getApplicationContext(), new Intent(home, AlarmReceiver.class));
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void backOnHomeAsksInTheAlertScreenWhichClosesOrExits() throws Exception {
        Activity home = AppRun.startApp();
        home.onBackPressed();
        Activity alert = AppRun.follow(home, 2000);
        assertEquals("Are you sure you want to exit the app?", ((TextView) alert.findViewById(R.id.tv_dialog_message)).getText().toString());
        // tv_dialog_cancel_two finishes the alert screen. The second alert then checks the other
        // button, tv_dialog_view, which finishes it too.
        alert.findViewById(R.id.tv_dialog_cancel_two).performClick();
        assertTrue(alert.isFinishing());
        // A second back press opens a fresh alert, since the first one was finished.
        home.onBackPressed();
        Activity again = AppRun.follow(home, 2000);
        again.findViewById(R.id.tv_dialog_view).performClick();
        assertTrue(again.isFinishing());
    }
}
