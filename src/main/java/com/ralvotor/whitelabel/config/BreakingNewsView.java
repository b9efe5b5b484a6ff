/*
 * Fills a container with a breaking news strip, using either the copy that BreakingNewsFetcher
 * saved in preferences or a fresh download. show clears the container and adds a new
 * BreakingNewsLayout. It uses the cache only when the saved data is non-empty, push notifications
 * are on both in the app setting and in the system, and either the enabled flag is set or the last
 * push's sent-on value matches the stored time-to-be-saved value. Otherwise it starts a
 * BreakingNewsFetcher and, if that fetch fails, falls back to any cached data.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ralvotor.whitelabel.FeedActivities.BreakingNewsLayout;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

public class BreakingNewsView {

    Context context;
    LinearLayout container;
    boolean enabled;

    public BreakingNewsView(Context context, LinearLayout container, boolean enabled) {
        this.context = context;
        this.container = container;
        this.enabled = enabled;
    }

    public void show() {
        // Clearing first keeps repeated show calls from stacking several layouts in the container.
        container.removeAllViews();
        final BreakingNewsLayout breakingNewsLayout = new BreakingNewsLayout(context, container);
        container.addView(breakingNewsLayout);
        String breakingNewsData = "";
        try {
            breakingNewsData = Helper.getPreferenceString(context, BreakingNewsView.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String sentOn = Helper.getPreferenceString(context, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        String timeToBeSaved = Helper.getPreferenceString(context, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved");

        // The app-level push setting counts as on when it has never been stored.
        boolean isEnabled = Helper.getPreferenceBoolean(context, "notification_enable_database", "IsPushNotificationEnabled", true);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

        boolean isSystemEnabled = notificationManagerCompat.areNotificationsEnabled();

        boolean isPushEnabled = isEnabled && isSystemEnabled;

        // The constructor's enabled flag bypasses the sent-on check. Example: with enabled false,
        // sentOn "A" and timeToBeSaved "a", the check still passes because the comparison ignores
        // case.
        boolean isSentOnEqualTimeToBeSaved = (enabled || sentOn.equalsIgnoreCase(timeToBeSaved));

        // show the cached breaking news directly, otherwise fetch it again
        if ((breakingNewsData != null) && !TextUtils.isEmpty(breakingNewsData)  && isSentOnEqualTimeToBeSaved && isPushEnabled) {
            breakingNewsLayout.populate(breakingNewsData);
        } else {
            final String finalBreakingNewsData = breakingNewsData;
            // The fetcher sends its request from its constructor, so no further call is needed and
            // the instance does not have to be kept.
            BreakingNewsFetcher breakingNewsFetcher = new BreakingNewsFetcher(context, new BreakingNewsFetcher.Callback() {
                @Override
                public void onSuccess(String result) {
                    breakingNewsLayout.populate(result);
                }

                @Override
                public void onFailure() {
                    if (finalBreakingNewsData != null && !TextUtils.isEmpty(finalBreakingNewsData)) {
                        breakingNewsLayout.populate(finalBreakingNewsData);
                    }
                }
            });
        }

    }

}
