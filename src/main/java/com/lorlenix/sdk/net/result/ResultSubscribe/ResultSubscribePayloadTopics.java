package com.lorlenix.sdk.net.result.ResultSubscribe;

/**
 * One topic; unsubscribe "exit" marks the topic dropped while the app is in the background.
 */
public class ResultSubscribePayloadTopics {
    private String topic;
    /**
     * QoS arrives as text and must be parsed to a number before subscribing.
     */
    private String qos;
    private String unsubscribe;

    public String getTopic() { return topic; }
    public String getQos() { return qos; }
    public String getUnsubscribe() { return unsubscribe; }
}
