// Stand-in for the bundled MQTT helper's unsubscribe command (MqttLibs.connect).
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

public class UnsubCommand {
    String topic;

    public UnsubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }
}
