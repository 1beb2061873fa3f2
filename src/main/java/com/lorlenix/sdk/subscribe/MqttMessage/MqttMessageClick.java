/*
 * Used both as a message's own click and as each button's click.
 */
package com.lorlenix.sdk.subscribe.MqttMessage;

/**
 * "click": {"action": "jump"|"close"|"exit", "url": ...}
 */
public class MqttMessageClick {
    private String action;
    private String url;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }
}
