package com.ralvotor.whitelabel.awsPush.client;

/**
 * A push topic and this device's subscription to it. The topic ARN's last part is the topic
 * name (e.g. "arn:aws:sns:us-east-1:123:ralvotor-titleid-7" is "ralvotor-titleid-7"); an empty
 * subscription ARN means not subscribed.
 */
public class TopicSubscription {
    private final String topicArn;
    private String subscriptionArn;

    public TopicSubscription(String topicArn, String subscriptionArn) {
        this.topicArn = topicArn == null ? "" : topicArn;
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    public String getTopicArn() {
        return topicArn;
    }

    public String getTopic() {
        int index = topicArn.lastIndexOf(':');
        return index >= 0 ? topicArn.substring(index + 1) : topicArn;
    }

    void setSubscriptionArn(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn == null ? "" : subscriptionArn;
    }

    public boolean isSubscribed() {
        return subscriptionArn.length() > 0;
    }

    @Override
    public String toString() {
        return getTopic() + (isSubscribed() ? " (subscribed)" : "");
    }
}
