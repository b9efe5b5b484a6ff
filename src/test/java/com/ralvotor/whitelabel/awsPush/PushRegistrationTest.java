/*
 * Exercises push registration against the app started by AppRun. One test fires a Firebase token
 * refresh and checks that the client registers an SNS endpoint and ends up subscribed to the
 * broadcast topic. The other drives subscribe and unsubscribe directly and records which callback
 * methods fire, and in what order. Both tests read the shared client from AwsPushManager's
 * singleton after startApp, so its subscription map carries state from one call to the next within
 * a test.
 */
package com.ralvotor.whitelabel.awsPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvotor.whitelabel.AppRun;
import com.ralvotor.whitelabel.awsPush.client.AwsPushClient;
import com.ralvotor.whitelabel.awsPush.client.TopicSubscription;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseInstanceIDService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    static {
        // Runs once when the class is loaded, before the runner starts any test method.
        AppRun.init();
    }

    /**
     * The topic ARN that the client's subscription map is expected to hold once registration is
     * done; both assertions of the first test look it up.
     */
    static final String BROADCAST = "arn:aws:sns:us-east-1:000000000000:publisher-android-all";

    @Test
    public void startAndTokenRefreshRegisterTheDeviceAndSubscribeTheBroadcastTopic() throws Exception {
        AppRun.startApp();
        // Calls the Firebase instance-ID service's refresh callback by hand, as the platform would
        // on a new token; registration is asserted right after, without idling.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        AwsPushClient client = AwsPushManager.getInstance().getClient();
        assertTrue(client.isRegistered());
        // AwsConfig.endpointArn is a static field, so the endpoint created by this registration is
        // read from global state rather than from the client.
        assertTrue(AwsConfig.endpointArn.startsWith("arn:aws:sns:us-east-1:000000000000:endpoint/GCM/publisher-android/"));
        // Polls the broadcast entry for up to 5000 ms, because the subscription may complete later
        // than the registration checked above.
        AppRun.idleUntil(() -> client.getSubscriptions().get(BROADCAST).isSubscribed(), 5000);
        assertTrue(client.getSubscriptions().get(BROADCAST).isSubscribed());
    }

    @Test
    public void topicsSubscribeAndUnsubscribeAndOnlyKnownOnesUnsubscribe() throws Exception {
        AppRun.startApp();
        AwsPushClient client = AwsPushManager.getInstance().getClient();
        // Each callback appends its label here, so the final list records both which outcome fired
        // and the order.
        List<String> calls = new ArrayList<>();
        AwsPushClient.SubscribeCallback sub = new AwsPushClient.SubscribeCallback() {
            public void onSubscribed() { calls.add("subscribed"); }
            public void onSubscribeFailed() { calls.add("subscribe failed"); }
        };
        AwsPushClient.UnsubscribeCallback unsub = new AwsPushClient.UnsubscribeCallback() {
            public void onUnsubscribed() { calls.add("unsubscribed"); }
            public void onUnsubscribeFailed() { calls.add("unsubscribe failed"); }
        };
        String title = "arn:aws:sns:us-east-1:000000000000:publisher-titleid-7";
        // The check right after runs without idling, so subscribe is expected to have updated the
        // map by the time it returns.
        client.subscribe(new TopicSubscription(title, ""), "7", sub);
        assertTrue(client.getSubscriptions().get(title).isSubscribed());
        client.unsubscribe(title, "7", unsub);
        // A successful unsubscribe removes the topic's entry entirely rather than marking it
        // unsubscribed.
        assertFalse(client.getSubscriptions().containsKey(title));
        // A second unsubscribe of a topic that is no longer in the map must report failure, which
        // gives the third entry in calls.
        client.unsubscribe(title, "7", unsub);
        // An empty topic ARN must make subscribe fail, which gives the last entry.
        client.subscribe(new TopicSubscription("", ""), "8", sub);
        assertEquals(List.of("subscribed", "unsubscribed", "unsubscribe failed", "subscribe failed"), calls);
    }
}
