/*
 * A button of a push message: its label and the click it performs, read through getters.
 */
package com.lorlenix.sdk.subscribe.MqttMessage;

/**
 * One entry of "buttons": {"label": ..., "click": {...}}
 */
public class MqttMessageButtons {
    private String label;
    private MqttMessageClick click;

    public String getLabel() {
        return label;
    }

    public MqttMessageClick getClick() {
        return click;
    }
}
