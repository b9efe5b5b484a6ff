/*
 * Turns incoming push data messages into either a system notification, when the app is not in the
 * foreground, or an in-app dialog activity, when it is. Messages are dropped if push is disabled,
 * the "message" field is empty, or quiet hours apply. On the notification path,
 * handleNotificationType copies payload values into shared instance fields, picks a target
 * activity by type and passes a PendingIntent to showNotification, which may download a thumbnail
 * before postNotification builds and posts it. Continuations that finish later (thumbnail
 * download, post fetch by id) snapshot those fields in a MessageState and swap them back in while
 * holding the service's lock.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.loksatta.epaper.R;
import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.awsPush.PushNotificationDailogActivity;
import com.ralvotor.whitelabel.config.AppConfig;
import com.ralvotor.whitelabel.config.Article;
import com.ralvotor.whitelabel.config.BreakingNewsFetcher;
import com.ralvotor.whitelabel.config.model.AppSettings;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.other.globals.Logger;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.helper.AnalyticsHelper;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.video.LiveVideoActivity;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessagingService";
    /**
     * Static, so it outlives one message; in hub mode it is merged with the saved
     * "notifications_list" set and rewritten, so its order is whatever the HashSet round trip
     * yields.
     */
    public static ArrayList<String> pendingNotifications = new ArrayList<>();
    /**
     * Both sound and vibration flags are re-read from preferences for every message (default true)
     * and only consulted in postNotification.
     */
    private boolean vibrationEnabled;
    private boolean soundEnabled;
    private String notificationType;
    private String thumbUrl;
    private String alertMessage;
    private String sentOn;
    private String guid;
    private String contentText;
    private String postId;
    private String appName;
    private boolean hubMode;
    /**
     * Set from System.currentTimeMillis() truncated to int; it serves as notification id,
     * PendingIntent request code and action suffix, so each message gets its own entry and
     * PendingIntent.
     */
    private int notificationId;
    private String fallbackText = "";
    /**
     * Assigned in onMessageReceived; postNotification's hub branch and the breaking_news branch of
     * handleNotificationType use it without a null check, so they must run after that assignment.
     */
    private SharedPreferences preferences;
    /**
     * Channel values start as "general"/"General" but are only overwritten in showNotification
     * when the type is non-empty; otherwise the previous message's values on this instance remain.
     */
    private String channelName = "General";
    private String channelDescription = "General";
    String CHANNEL_ID = "general";

    /**
     * Never returns null: a null object, a missing key or a JSONException all yield "". Example:
     * payload {"type":"general"} with key "thumb_url" gives "".
     */
    private String getJsonString(JSONObject jsonObject, String key) {
        if (jsonObject == null)
            return "";
        try {
            return jsonObject.has(key) ? jsonObject.getString(key) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public synchronized void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Push disabled in the app config drops the message before the analytics event is
            // logged.
            if (!AppConfig.initialize(this).isPushEnabled())
                return;
            logNotificationReceived();
            if (remoteMessage == null)
                return;

            // Only data messages are handled; a message without a data map does nothing here.
            if (remoteMessage.getData().size() > 0) {
                Logger.error("dataChat", remoteMessage.getData().toString());
                remoteMessage.getData();
                Map<String, String> dataMap = remoteMessage.getData();
                if (dataMap != null && dataMap.size() > 0) {
                    // Built from the String map, so every value read back through getJsonString is
                    // a string, including "sent_on".
                    JSONObject customDataMap = new JSONObject(dataMap);
                    Logger.error("JSON_OBJECT", customDataMap.toString());
                    String message = getJsonString(customDataMap, "message");
                    thumbUrl = getJsonString(customDataMap, "thumb_url");
                    // An empty "message" drops the whole message, so later code can rely on
                    // alertMessage being non-empty.
                    if (message == null || TextUtils.isEmpty(message))
                        return;
                    notificationId = (int) System.currentTimeMillis();
                    alertMessage = message;
                    preferences = getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);

                    // The key is the concatenation "ISPUSHNOTIFICATIONNotificationsAtNight"; with
                    // the default true, quiet hours apply only after the user has turned night
                    // notifications off.
                    boolean notificationsAtNight = preferences.getBoolean("ISPUSHNOTIFICATION" + "NotificationsAtNight", true);
                    if (!notificationsAtNight && isNightTime())
                        return; //No notification at night

                    soundEnabled = preferences.getBoolean("IsPushNotoficationSoundEnabled", true);
                    vibrationEnabled = preferences.getBoolean("IsPushNotoficationVibrationEnabled", true);
                    notificationType = getJsonString(customDataMap, "type");

                    String currentTimestamp = getJsonString(customDataMap, "sent_on");
                    // Stores "sent_on" in the preference file named after this class, before the
                    // background/foreground split, so both paths record it.
                    Helper.saveStringPreference(this, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp", currentTimestamp);
                    // Background path: a system notification is built; any exception during type
                    // handling falls back to a plain main-activity notification.
                    if (isAppInBackground((Context) this)) {
                        try {
                            if (notificationType != null && !TextUtils.isEmpty(notificationType)) {
                                handleNotificationType(customDataMap, notificationType);
                            } else {
                                openMainActivity(this, "");
                            }
                        } catch (Exception e) {
                            openMainActivity(this, "");
                            e.printStackTrace();
                        }
                        return;
                    }

                    // Foreground breaking news: the flag and "breaking_sent_on" are saved first,
                    // then the dialog is shown only if the breaking-news fetch succeeds; on
                    // failure nothing is shown.
                    if (notificationType != null && notificationType.equalsIgnoreCase("breaking_news")) {
                        preferences.edit().putBoolean("IS_BREAKING_NEWS_ENABLE", true).commit();
                        String breakingSentOn = getJsonString(customDataMap, "sent_on");
                        Helper.saveStringPreference(this, MyFirebaseMessagingService.class.getName(), "breaking_sent_on", breakingSentOn);
                        new BreakingNewsFetcher(this, new BreakingNewsFetcher.Callback2() {
                            @Override
                            public void onSuccess(String response) {
                                // The local broadcast lets in-app receivers refresh before the
                                // dialog activity starts.
                                broadcastBreakingNews();
                                startActivity(new Intent(MyFirebaseMessagingService.this, PushNotificationDailogActivity.class)
                                        .putExtra("type", notificationType).putExtra("alert", message)
                                        .putExtra("NOTIFICATION_Bundle", customDataMap.toString())
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    } else
                        startActivity(new Intent(this, PushNotificationDailogActivity.class).putExtra("type", notificationType).putExtra("alert", message).putExtra("NOTIFICATION_Bundle", customDataMap.toString()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the player by the configured live TV type: "youtube" opens LiveVideoActivity,
     * "weblink" opens WebViewActivity with the configured URL, anything else the native player. A
     * null type posts no notification.
     */
    private void openMediaActivity(Context context) {
        try {
            String liveTvType = AppConfig.initialize(context).appExtras.settings.liveTv.type;
            if (liveTvType != null) {
                Intent i = null;
                if (AppConfig.initialize(context).appExtras.settings.liveTv.type.equalsIgnoreCase("youtube")) {
                    i = new Intent(context, LiveVideoActivity.class);
                    Helper.putNotificationExtras(i, postId, alertMessage, notificationType, sentOn, guid);
                } else if (AppConfig.initialize(context).appExtras.settings.liveTv.type.equalsIgnoreCase("weblink")) {
                    i = new Intent(context, WebViewActivity.class);
                    Helper.putNotificationExtras(i, postId, alertMessage, notificationType, sentOn, guid);
                    i.putExtra("url", AppConfig.initialize(context).appExtras.settings.liveTv.url);
                } else {
                    i = new Intent(context, NativeVideoPlayActivity.class);
                    Helper.putNotificationExtras(i, postId, alertMessage, notificationType, sentOn, guid);
                }
                // Intent equality ignores extras but compares the action, so the per-message
                // suffix keeps PendingIntents of different messages from matching one another.
                i.setAction("dummy_action_" + notificationId);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code is also notificationId; FLAG_CANCEL_CURRENT is combined with
                // FLAG_UPDATE_CURRENT when creating it.
                PendingIntent pendingIntent1 = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
                showNotification(context, pendingIntent1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void showNotification(final Context context, final PendingIntent pendingIntent) {
        Logger.debug(TAG, " push  >>> ");
        Bitmap smallIconBitmap = null;
        appName = context.getResources().getString(R.string.app_name);
        int notID = notificationId;
        if (notificationType != null && !TextUtils.isEmpty(notificationType)) {
            if (notificationType.equalsIgnoreCase("breaking_news")) {
                channelName = "Breaking News";
                channelDescription = "Breaking News";
                CHANNEL_ID = notificationType;
            } else if (notificationType.equalsIgnoreCase("livetv_promotion")) {
                CHANNEL_ID = notificationType;
                channelName = "Live Tv";
                channelDescription = "Live TV";
            } else {
                CHANNEL_ID = "general";
                channelName = "General";
                channelDescription = "General";

            }
        }
        // The launcher bitmap is the large icon; the small icon comes from getNotificationIcon.
        smallIconBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setTicker(appName)//"appName"
                        .setAutoCancel(true)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(smallIconBitmap)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage))
                        .setChannelId(CHANNEL_ID).setContentText(alertMessage);

        // A content title is set only below API 24; from API 24 the builder gets no title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            builder.setContentTitle((CharSequence) appName);

        // Without a thumbnail the notification is posted right away with a null bitmap; otherwise
        // ThumbnailTask downloads the image first and posts from onPostExecute.
        if (thumbUrl == null || TextUtils.isEmpty(thumbUrl))
            postNotification(context, pendingIntent, builder, null);
        else
            new ThumbnailTask(context, thumbUrl, pendingIntent, builder).execute(new String[0]);
    }

    /**
     * Applies the final style, sound, vibration and channel and posts the notification. Hub mode
     * uses notification id 0, so every hub notification replaces the previous one; other modes use
     * notificationId and stack.
     */
    private void postNotification(Context context, PendingIntent pendingIntent, NotificationCompat.Builder builder, Bitmap bitmap) {

        int notID = 0;
        if (hubMode) {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle("Notification Alerts");
            Set<String> set = new HashSet<>();
            set.addAll(pendingNotifications);
            // The saved set wins over the in-memory list when it exists; the in-memory set is only
            // the default. Example: saved {"A","B"} plus new "C" gives three inbox lines and the
            // summary "You have 3 Notifications."
            Set<String> savedArray = preferences.getStringSet("notifications_list", set);
            pendingNotifications = new ArrayList<>(savedArray);
            pendingNotifications.add(alertMessage);
            // Persisting as a set collapses identical message texts, so a repeated alert appears
            // once after the next reload.
            saveNotificationList();
            inboxStyle.setSummaryText("You have " + pendingNotifications.size() + " Notifications.");
            for (int i = 0; i < pendingNotifications.size(); i++)
                inboxStyle.addLine(pendingNotifications.get(i));
            builder.setStyle(inboxStyle);
        } else {
            notID = notificationId;
            AppSettings settings = AppConfig.getInstance().appExtras.settings;
            // Big picture needs both a thumbnail URL and bigPictureEnabled; the bitmap may be null
            // when the download failed, and is then passed as-is.
            if (thumbUrl != null && !TextUtils.isEmpty(thumbUrl) && (settings != null && settings.bigPictureEnabled)) {
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setSummaryText(alertMessage);
                bigPictureStyle.bigPicture(bitmap);
                builder.setStyle(bigPictureStyle);
            } else builder.setStyle(new NotificationCompat.BigTextStyle().bigText(alertMessage));
        }

        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        Uri soundUri;

        // A resource flag chooses between a custom sound addressed by an android.resource URI
        // built from the package name and the default notification tone.
        if (getResources().getBoolean(R.bool.is_custom_noti_sound))
            soundUri = Uri.parse("android.resource://" + getPackageName() + "/2131689472");
        else soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        try {

            // Maps the two preferences to four cases: both on sets sound and default vibration,
            // sound only sets sound, vibration only sets default vibration and clears sound, both
            // off clears sound and sets a one-entry vibration pattern.
            if (soundEnabled && vibrationEnabled) {
                builder.setSound(soundUri);
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            } else if (soundEnabled && !vibrationEnabled) {
                builder.setSound(soundUri);
            } else if (!soundEnabled && vibrationEnabled) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                try {
                    builder.setSound((Uri) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!soundEnabled && !vibrationEnabled) {
                builder.setVibrate(new long[]{1});
                try {
                    builder.setSound((Uri) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            builder.setDefaults(Notification.DEFAULT_ALL);
            e.printStackTrace();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created on every post at IMPORTANCE_MAX; once a channel id exists, Android keeps its
            // importance and sound and only updates name and description, so the sound chosen at
            // first creation stays for that channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_MAX);
            channel.setDescription(channelDescription);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // The channel sound is soundUri regardless of soundEnabled.
            channel.setSound(soundUri, null);

            notificationManager.createNotificationChannel(channel);
        }
        // Uses notID, which is 0 in hub mode and notificationId otherwise.
        notificationManager.notify(notID, builder.build());
    }


    private int getNotificationIcon() {
        // From Lollipop the silhouette drawable is used as small icon; older versions use the
        // launcher icon.
        boolean useWhiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (useWhiteIcon)
            return R.drawable.icon_silhouette;
        else return R.mipmap.ic_launcher;
    }


    /**
     * The state of one message, captured when this is created. swap exchanges it with the
     * service's current state; calling it twice restores the original values.
     */
    private class MessageState {
        /**
         * Field initializers run when the object is created, so each snapshot holds what the
         * service fields contain at that moment, during the synchronized message handling.
         */
        private boolean taskHubMode = hubMode;
        private String taskAlertMessage = alertMessage;
        private String taskThumbUrl = thumbUrl;
        private int taskNotificationId = notificationId;
        private String taskChannelId = CHANNEL_ID;
        private String taskChannelName = channelName;
        private String taskChannelDescription = channelDescription;
        private String taskPostId = postId;
        private String taskSentOn = sentOn;
        private String taskGuid = guid;
        private String taskNotificationType = notificationType;
        private String taskContentText = contentText;

        private void swap() {
            // soundEnabled, vibrationEnabled and preferences are not part of the snapshot, so
            // postNotification reads their current values even when run for an older message.
            boolean hub = hubMode; hubMode = taskHubMode; taskHubMode = hub;
            String alert = alertMessage; alertMessage = taskAlertMessage; taskAlertMessage = alert;
            String thumb = thumbUrl; thumbUrl = taskThumbUrl; taskThumbUrl = thumb;
            int id = notificationId; notificationId = taskNotificationId; taskNotificationId = id;
            String channel = CHANNEL_ID; CHANNEL_ID = taskChannelId; taskChannelId = channel;
            String name = channelName; channelName = taskChannelName; taskChannelName = name;
            String description = channelDescription; channelDescription = taskChannelDescription; taskChannelDescription = description;
            String post = postId; postId = taskPostId; taskPostId = post;
            String sent = sentOn; sentOn = taskSentOn; taskSentOn = sent;
            String id2 = guid; guid = taskGuid; taskGuid = id2;
            String type = notificationType; notificationType = taskNotificationType; taskNotificationType = type;
            String content = contentText; contentText = taskContentText; taskContentText = content;
        }
    }


    /**
     * Raw AsyncTask: the download runs on a background thread and the posting on the main thread.
     * Its MessageState is created during construction, inside showNotification, so it captures the
     * message that requested the thumbnail.
     */
    public class ThumbnailTask extends AsyncTask {

        private String imageUrl;
        private Context context;
        private PendingIntent pendingIntent;
        private NotificationCompat.Builder notificationBuilder;
        private MessageState messageState = new MessageState();


        public ThumbnailTask(Context context, String imageUrl, PendingIntent pendingIntent, NotificationCompat.Builder notificationBuilder) {
            this.context = context;
            this.pendingIntent = pendingIntent;
            this.imageUrl = imageUrl;
            this.notificationBuilder = notificationBuilder;
        }

        /**
         * Ignores the urls argument and downloads imageUrl; returns null for a malformed URL, an
         * I/O error or data BitmapFactory cannot decode. The connection is disconnected in every
         * case.
         */
        protected Bitmap downloadBitmap(String... urls) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onBitmapLoaded(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            synchronized (MyFirebaseMessagingService.this) {
                messageState.swap();
                try {
                    postNotification(context, pendingIntent, notificationBuilder, bitmap);
                } finally {
                    messageState.swap();
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadBitmap((String[]) objects);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        protected void onPostExecute(Object bitmap) {
            onBitmapLoaded((Bitmap) bitmap);
        }
    }


    /**
     * Type "news" or "videos" opens the hub or a story detail holding a one-item list at position
     * "0"; "photos" opens the hub or the photo gallery with the article. Any other type returns
     * without a notification.
     */
    private void openNewsItem(Context context, Article post) {
        Intent intent = null;
        if (post.type.equalsIgnoreCase("news") || post.type.equalsIgnoreCase("videos")) {
            ArrayList<Article> postsList = new ArrayList<>();
            postsList.add(post);
            if (hubMode) {
                intent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(intent, postId, alertMessage, notificationType, sentOn, guid);
            } else if (postsList != null) {
                intent = new Intent(context, StoryDetailActivity.class);
                Helper.putNotificationExtras(intent, postId, alertMessage, notificationType, sentOn, guid);
                intent.putParcelableArrayListExtra("newsItems", postsList);
                intent.putExtra("position", String.valueOf(0));
            } else {
                intent = new Intent(context, MainActivityNewDesign.class);
                Helper.putNotificationExtras(intent, postId, alertMessage, notificationType, sentOn, guid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
        } else if (post.type.equalsIgnoreCase("photos")) {
            if (hubMode) {
                intent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(intent, postId, alertMessage, notificationType, sentOn, guid);
            } else {
                intent = new Intent(context, PhotoGalleryActivity.class);
                Helper.putNotificationExtras(intent, postId, alertMessage, notificationType, sentOn, guid);
                intent.putExtra("post", post);
                intent.putExtra("title", post.title);
            }
        } else return;
        // Unique action per message, as in openMediaActivity, so PendingIntents of different
        // messages stay distinct.
        intent.setAction("dummy_action_" + notificationId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, pendingIntent);
    }


    /**
     * Uses the alertMessage field, not the parameter. With the feed enabled it opens the
     * notification hub if this message is in hub mode or the settings enable the hub, else the
     * main feed; with only the e-paper enabled it opens HomeActivity.
     */
    private void openMainActivity(Context context, String alertMessage) {

        Intent intent = null;

        if (AppConfig.initialize(context).feedEnabled) {
            boolean hubMode = AppConfig.getInstance().appExtras.settings.notificationHubEnabled;
            if (this.hubMode) {
                intent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(intent, postId, this.alertMessage, notificationType, sentOn, guid);
            } else if (hubMode) {
                intent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(intent, postId, this.alertMessage, notificationType, sentOn, guid);
            } else {
                intent = new Intent(context, MainActivityNewDesign.class);
                Helper.putNotificationExtras(intent, postId, this.alertMessage, notificationType, sentOn, guid);
            }
        } else if (AppConfig.initialize(context).epaperEnabled) {
            // Logging is switched on only when the app is debuggable, before the e-paper intent is
            // built.
            Logger.loggingEnabled = Helper.checkDebuggable(context);
            intent = new Intent(context, HomeActivity.class);
            // The e-paper branch passes contentText where the feed branches pass postId.
            Helper.putNotificationExtras(intent, contentText, this.alertMessage, notificationType, sentOn, guid);
        }


        // The alert extras are added only for a non-empty alert message.
        if (!(this.alertMessage == null || TextUtils.isEmpty(this.alertMessage))) {
            intent.putExtra("alert_message", this.alertMessage);
            intent.putExtra("notification", true);
        }
        intent.setAction("dummy_action_" + notificationId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Clear-top and single-top flags reuse an existing instance of the target activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, pendingIntent);

    }

    /**
     * Builds the URL as postByIdUrl + postId + "/token/" + feedKey + "/object/full", e.g. post
     * "123" gives "…123/token/<key>/object/full". The snapshot is taken before the request because
     * the response arrives after later messages may have overwritten the shared fields.
     */
    private void fetchPostAndOpen(final Context context, String postId, String alertMessage) {

        String url = AppConfig.postByIdUrl + postId + "/token/" + AppConfig.initialize(context).feedKey + "/object/full";
        final MessageState messageState = new MessageState();
        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Same lock-and-swap pattern as ThumbnailTask, so openNewsItem and
                // openMainActivity see this message's values.
                synchronized (MyFirebaseMessagingService.this) {
                    messageState.swap();
                    try {
                        onPostResponse(context, response);
                    } finally {
                        messageState.swap();
                    }
                }
            }

            private void onPostResponse(Context context, JSONObject response) {
                try {
                    if (response == null)
                        return;
                    // A false status, a missing "status" or "data" key, or a failing Article parse
                    // posts nothing; exceptions are only printed.
                    Boolean status = response.getBoolean("status");
                    if (status) {
                        JSONObject resultJson = response.getJSONObject("data");
                        Article post = new Article(context, resultJson);
                        if (post != null) {
                            openNewsItem(context, post);
                            return;
                        }
                        openMainActivity(context, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }

    /**
     * A missing, empty or "0" post_id posts a main-activity notification immediately; any other id
     * fetches the post first.
     */
    private void handlePostNotification(JSONObject jsonObject) {

        String alertMessage = getJsonString(jsonObject, "alert");
        if (alertMessage == null)
            alertMessage = "";

        String postId = getJsonString(jsonObject, "post_id");
        if (postId == null || TextUtils.isEmpty(postId) || postId.equalsIgnoreCase("0")) {
            openMainActivity(this, alertMessage);
            return;
        }
        fetchPostAndOpen(this, postId, alertMessage);
        return;
    }

    /**
     * Local broadcast with action "breaking_news", delivered only to receivers inside this app.
     */
    private void broadcastBreakingNews() {
        Intent intent = new Intent("breaking_news");
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Defaults to background. Above API 20 it looks for a foreground-importance process whose
     * package list contains this package; on older versions it compares the package of the top
     * activity of the first running task.
     */
    private static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses)
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                    for (String activeProcess : processInfo.pkgList)
                        if (activeProcess.equals(context.getPackageName()))
                            isInBackground = false;
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName()))
                isInBackground = false;
        }
        return isInBackground;
    }


    /**
     * Targets GoToTitleActivity with the title id; contentText is passed where other targets pass
     * postId.
     */
    private void openTitleDetail(Context context, String titleId) {
        Logger.debug(TAG, "loading title detail>>>");
        Intent intent = new Intent(context, GoToTitleActivity.class);
        Helper.putNotificationExtras(intent, contentText, alertMessage, notificationType, sentOn, guid);
        intent.putExtra("title_id", titleId);
        intent.setAction("dummy_action_" + notificationId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, pendingIntent);
    }


    /**
     * Hub mode requires hub and inbox style enabled, big picture disabled, and type "general" or
     * "post_promotion". Example: hub on, inbox on, big picture off, type "post_promotion" gives
     * hubMode true; big picture on gives false.
     */
    private void handleNotificationType(JSONObject jsonObject, String notificationType) {

        String theMessage = "";

        if (notificationType == null || TextUtils.isEmpty(notificationType)) {
            openMainActivity(this, theMessage);
            return;
        }

        AppSettings appSettings = AppConfig.getInstance().appExtras.settings;

        if (appSettings != null && appSettings.notificationHubEnabled && appSettings.inboxStyleEnabled && !appSettings.bigPictureEnabled && (notificationType.equalsIgnoreCase("general") || notificationType.equalsIgnoreCase("post_promotion")))
            hubMode = true;
        else hubMode = false;

        // These fields are filled before dispatch because every target builder reads them from the
        // instance, not from the payload.
        sentOn = getJsonString(jsonObject, "sent_on");
        guid = getJsonString(jsonObject, "guid");
        contentText = getJsonString(jsonObject, "content");
        postId = getJsonString(jsonObject, "post_id");

        Logger.debug(TAG, "notification type>>>" + notificationType);

        // Type matching ignores case. WEB_PROMOTION without "web_url" and TITLE_PROMOTION without
        // "content" fall through to openMainActivity, as do OPEN_APP and unknown types.
        if (notificationType.equalsIgnoreCase("WEB_PROMOTION")) {
            Logger.debug(TAG, "WEB_PROMOTION type notification>>");
            String webLink = getJsonString(jsonObject, "web_url");
            if (webLink != null && !TextUtils.isEmpty(webLink)) {
                openWebLink(this, webLink);
                return;
            }
        } else if (notificationType.equalsIgnoreCase("TITLE_PROMOTION")) {
            Logger.debug(TAG, "title promotion type notification>>");
            String titleId = getJsonString(jsonObject, "content");
            if (titleId != null && !TextUtils.isEmpty(titleId)) {
                openTitleDetail(this, titleId);
                return;
            }

        } else if (notificationType.equalsIgnoreCase("OPEN_APP")) {
            Logger.debug(TAG, "open app only>>");
        } else if (notificationType.equalsIgnoreCase("post_promotion")) {
            handlePostNotification(jsonObject);
            return;

        } else if (notificationType.equalsIgnoreCase("livetv_promotion")) {
            openMediaActivity(this);
            return;
        } else if (notificationType != null && notificationType.equalsIgnoreCase("breaking_news")) {
            // Background breaking news saves its timestamp and flag like the foreground path, then
            // is handled as a post notification.
            String timestamp = getJsonString(jsonObject, "sent_on");
            Helper.saveStringPreference(this, MyFirebaseMessagingService.class.getName(), "breaking_sent_on", timestamp);
            preferences.edit().putBoolean("IS_BREAKING_NEWS_ENABLE", true).commit();
            handlePostNotification(jsonObject);
            return;
        } else if (notificationType.equalsIgnoreCase("general")) {
            // Only "general" carries its "alert" text into theMessage; other fall-through types
            // pass "".
            theMessage = getJsonString(jsonObject, "alert");
            if (theMessage == null) theMessage = "";
        }
        openMainActivity(this, theMessage);
    }

    /**
     * Logs one analytics receive event per message that passes the push-enabled check; failures
     * are swallowed so they never block handling.
     */
    private void logNotificationReceived() {
        try {
            AnalyticsHelper.logEvent("Notification SNS", "Receive", "MyFirebaseMessagingService", 0L, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only FLAG_ACTIVITY_NEW_TASK is set here, without the unique action used by other targets;
     * the request code still differs per message.
     */
    private void openWebLink(Context context, String webUrl) {
        Intent i = new Intent(context, WebViewActivity.class);
        Helper.putNotificationExtras(i, postId, alertMessage, notificationType, sentOn, guid);
        i.putExtra("url", webUrl);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, pendingIntent);
    }

    /**
     * Reloads preferences if they are not set yet, stores the list as a set, so duplicates
     * collapse and order is lost, and writes synchronously with commit.
     */
    private void saveNotificationList() {
        try {
            if (preferences == null)
                preferences = getSharedPreferences("notification_enable_database", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            Set<String> set = new HashSet<String>();
            set.addAll(pendingNotifications);
            editor.putStringSet("notifications_list", set);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the 12-hour HOUR field (0 to 11) with AM_PM. Example: 10:30 pm gives hours 10 and "pm",
     * so true; 6:59 am gives 6 and "am", true; 7:00 am gives false.
     */
    private Boolean isNightTime() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        int AMPM = calendar.get(Calendar.AM_PM);
        String ampm = "am";
        if (AMPM == 0)
            ampm = "am";
        else
            ampm = "pm";
        /* Supposed night time :
        10 pm to 7 am*/
        return (hours >= 10 && ampm.matches("pm")) || ((hours < 7 && ampm.matches("am"))) || hours == 12 && ampm.matches("am");
    }

}
