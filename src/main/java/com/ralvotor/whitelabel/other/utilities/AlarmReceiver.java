/*
 * Schedules alarms that broadcast back to this receiver and turns each delivered broadcast into a
 * notification. scheduleDailyAlarm sets an inexact daily alarm whose intent is typed PopularNews.
 * scheduleMatchAlarm sets a one-shot alarm typed ScheduleMatch that carries a score string as its
 * title. onReceive passes those two extras to showNotification, which picks the text and the
 * activity opened on tap from the type. A static counter shared by all receiver instances supplies
 * the notification ids.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    private PendingIntent alarmIntent;
    private AlarmManager alarmManager;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Bitmap largeIcon;

    /**
     * Overwritten with the truncated current time on each scheduleMatchAlarm call, and used as
     * both the request code and the action suffix.
     */
    private int requestCode = 0;

    private String channelId = "my_channel_01";
    private static int notificationCount = 0;

    /**
     * Takes a 24-hour hour and a minute in local time. Seconds and milliseconds keep the current
     * clock values, so the first firing lands within the chosen minute. setInexactRepeating lets
     * the system shift each firing.
     */
    public void scheduleDailyAlarm(Context context, int hrs, int mins) {

        try {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent myIntent = new Intent(context, AlarmReceiver.class);
            myIntent.putExtra("type", "PopularNews");

            // Request code 0, this receiver and no action give the same PendingIntent on every
            // call. AlarmManager therefore replaces any earlier daily alarm instead of adding a
            // second one.
            alarmIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int currHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currMin = calendar.get(Calendar.MINUTE);
            // The start is today only while the target is still ahead. At 10:30, hrs 10 mins 45 or
            // hrs 14 fires today. hrs 10 mins 30 (the same minute) or hrs 9 falls to the last
            // branch and starts tomorrow.
            if(hrs==currHour && mins>currMin) {
                calendar.set(Calendar.HOUR_OF_DAY, hrs);
                calendar.set(Calendar.MINUTE, mins);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            }else if(hrs>calendar.get(Calendar.HOUR_OF_DAY)){
                calendar.set(Calendar.HOUR_OF_DAY, hrs);
                calendar.set(Calendar.MINUTE, mins);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            }else{
                // The time has already passed today, so start one day later
                calendar.set(Calendar.HOUR_OF_DAY, hrs);
                calendar.set(Calendar.MINUTE, mins);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * months follows Calendar.MONTH, so it is zero-based (0 is January). The alarm fires once and
     * is not repeated.
     */
    public void scheduleMatchAlarm(Context context, int years, int months, int dates, int hrs, int mins,String scores) {

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, years);
            calendar.set(Calendar.MONTH, months);
            calendar.set(Calendar.DATE, dates);
            calendar.set(Calendar.HOUR_OF_DAY, hrs);
            calendar.set(Calendar.MINUTE, mins);
            requestCode = (int) System.currentTimeMillis();

            Intent myIntent = new Intent(context, AlarmReceiver.class);
            // A distinct action makes each PendingIntent distinct, so several match alarms can be
            // pending at once instead of replacing each other.
            myIntent.setAction("dummy_action"+requestCode);
            myIntent.putExtra("title", scores);
            myIntent.putExtra("type", "ScheduleMatch");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, myIntent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type PopularNews, in any case, shows the configured popular-alert text and opens
     * PopularNewsActivity, falling back to fixed text if the config lookup throws. Any other type
     * shows the score from title and opens MainActivityNewDesign.
     */
    public void showNotification(Context context,String type,String title) {
        String message;
        try {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            if(type.equalsIgnoreCase("PopularNews")){
                try {
                    message = AppConfig.initialize(context).appExtras.cmsFeatures.popularAlert.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    message = "Tap to see popular posts";
                }
            }else{
                message = "Live Score : " + title;
            }

            // Since android Oreo notification channel is needed.
            notificationBuilder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.icon_silhouette)
                    .setLargeIcon(largeIcon)
                    .setChannelId(channelId)
                    .setAutoCancel(true)
                    .setContentTitle((CharSequence) context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message);


            Intent targetIntent;
            if(type.equalsIgnoreCase("PopularNews")) {
                targetIntent = new Intent(context, com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity.class);
            }else{
                targetIntent = new Intent(context, com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign.class);
            }

            // Request code 0 with FLAG_UPDATE_CURRENT means notifications of the same type share
            // one click PendingIntent, whose extras are refreshed each time.
            PendingIntent clickPendingIntent = PendingIntent.getActivity(context, 0, targetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(clickPendingIntent);

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            // The counter is shared by all receiver instances in the process, so each broadcast
            // gets the next id.
            notificationCount++;
            int id = notificationCount;
            // On Android 8.0 and above the channel must exist before notify is called, or the
            // notification is not shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        "General",
                        NotificationManager.IMPORTANCE_MAX);
                notificationManager.createNotificationChannel(channel);

            }
            // When the counter reaches Integer.MAX_VALUE - 1, that one notification is posted with
            // id 0 instead.
            if (notificationCount == Integer.MAX_VALUE - 1) {
                    id = 0;
            }

            // Posts the notification built above, with its flags and defaults.
            notificationManager.notify(id, notification);
            // Only popular-news alerts record their arrival time, under a preference keyed by
            // PopularNewsActivity's class name.
            if(type.equalsIgnoreCase("PopularNews")) {
                Helper.saveLongPreference(context, PopularNewsActivity.class.getName(), "popular_alram_recieve_time", System.currentTimeMillis());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast without extras throws here and is caught, so no notification is shown.
            // The daily alarm sends no title, which the PopularNews path does not read.
            showNotification(context,intent.getExtras().getString("type"),intent.getExtras().getString("title"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
