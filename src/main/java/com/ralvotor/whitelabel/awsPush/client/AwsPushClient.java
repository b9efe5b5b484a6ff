package com.ralvotor.whitelabel.awsPush.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralvotor.whitelabel.awsPush.AwsConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the AWS SNS push client: the SNS service can't be had, so the device registration
 * (its endpoint, made from the platform ARN and the Firebase token) and the topic subscriptions
 * are kept on the device, in the preferences named after this class, and every answer comes from
 * them. Under a topic ARN the subscription ARN is stored; under a title id, the title's topic ARN
 * (the e-paper screens read both).
 */
public class AwsPushClient {

    public interface SubscribeCallback {
        void onSubscribed();

        void onSubscribeFailed();
    }

    public interface UnsubscribeCallback {
        void onUnsubscribed();

        void onUnsubscribeFailed();
    }

    private static final String KEY_ENDPOINT = "endpoint_arn";
    private static final String KEY_TOKEN = "device_token";
    private static final String KEY_ENABLED = "push_enabled";
    private static final String KEY_TOPICS = "topic_arns";

    private static AwsPushClient instance;

    private final Context context;
    private final SharedPreferences preferences;
    private CognitoCachingCredentialsProvider credentialsProvider;

    private AwsPushClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(AwsPushClient.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized AwsPushClient getInstance(Context context) {
        if (instance == null && context != null) {
            instance = new AwsPushClient(context);
        }
        return instance;
    }

    public static AwsPushClient getInstance(FragmentActivity activity) {
        return getInstance((Context) activity);
    }

    /**
     * Registers this device: an endpoint under the platform application, tied to the Firebase
     * token. Without a token nothing is registered. A new token replaces the old one.
     */
    public void registerDevice() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String endpoint = preferences.getString(KEY_ENDPOINT, "");
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = AwsConfig.snsPlatformArn.replace(":app/", ":endpoint/") + "/" + UUID.randomUUID();
        }
        preferences.edit().putString(KEY_ENDPOINT, endpoint).putString(KEY_TOKEN, token).apply();
        AwsConfig.endpointArn = endpoint;
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(preferences.getString(KEY_ENDPOINT, ""));
    }

    /**
     * Turns delivery to this device on or off; subscriptions are kept either way.
     */
    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * Every topic known on this device, by topic ARN: the app's broadcast topic and each topic
     * subscribed so far, with its stored subscription.
     */
    public Map<String, TopicSubscription> getSubscriptions() {
        Map<String, TopicSubscription> subscriptions = new HashMap<>();
        if (!TextUtils.isEmpty(AwsConfig.topicArn)) {
            subscriptions.put(AwsConfig.topicArn, new TopicSubscription(AwsConfig.topicArn, preferences.getString(AwsConfig.topicArn, "")));
        }
        for (String topicArn : preferences.getStringSet(KEY_TOPICS, new HashSet<String>())) {
            subscriptions.put(topicArn, new TopicSubscription(topicArn, preferences.getString(topicArn, "")));
        }
        return subscriptions;
    }

    public void subscribe(TopicSubscription subscription, String identifier) {
        subscribe(subscription, identifier, null);
    }

    public void subscribe(FragmentActivity activity, TopicSubscription subscription, String identifier) {
        subscribe(subscription, identifier, null);
    }

    /**
     * Subscribes the registered device to the topic and records it; an unregistered device or an
     * empty topic fails.
     */
    public void subscribe(TopicSubscription subscription, String identifier, SubscribeCallback callback) {
        if (subscription == null || TextUtils.isEmpty(subscription.getTopicArn()) || !isRegistered()) {
            if (callback != null) callback.onSubscribeFailed();
            return;
        }
        String topicArn = subscription.getTopicArn();
        String subscriptionArn = preferences.getString(topicArn, "");
        if (TextUtils.isEmpty(subscriptionArn)) {
            subscriptionArn = topicArn + ":" + UUID.randomUUID();
        }
        Set<String> topics = new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<String>()));
        topics.add(topicArn);
        SharedPreferences.Editor editor = preferences.edit()
                .putString(topicArn, subscriptionArn)
                .putStringSet(KEY_TOPICS, topics);
        if (!TextUtils.isEmpty(identifier)) {
            editor.putString(identifier, topicArn);
        }
        editor.apply();
        subscription.setSubscriptionArn(subscriptionArn);
        if (callback != null) callback.onSubscribed();
    }

    /**
     * Removes the subscription to the topic and the title's record; a topic that is not
     * subscribed fails.
     */
    public void unsubscribe(String topicArn, String identifier, UnsubscribeCallback callback) {
        if (TextUtils.isEmpty(topicArn) || TextUtils.isEmpty(preferences.getString(topicArn, ""))) {
            if (callback != null) callback.onUnsubscribeFailed();
            return;
        }
        Set<String> topics = new HashSet<>(preferences.getStringSet(KEY_TOPICS, new HashSet<String>()));
        topics.remove(topicArn);
        SharedPreferences.Editor editor = preferences.edit()
                .remove(topicArn)
                .putStringSet(KEY_TOPICS, topics);
        if (!TextUtils.isEmpty(identifier)) {
            editor.remove(identifier);
        }
        editor.apply();
        if (callback != null) callback.onUnsubscribed();
    }

    /**
     * The Cognito credentials for this app's identity pool (AwsConfig.userName holds the pool id).
     */
    public synchronized CognitoCachingCredentialsProvider getCredentialsProvider() {
        if (credentialsProvider == null) {
            credentialsProvider = new CognitoCachingCredentialsProvider(context, AwsConfig.userName, AwsConfig.region);
        }
        return credentialsProvider;
    }
}
