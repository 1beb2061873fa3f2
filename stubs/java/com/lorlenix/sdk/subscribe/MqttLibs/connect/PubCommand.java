// Stand-in for the bundled MQTT helper's publish command (MqttLibs.connect): the topic and a Paho MqttMessage.
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.nio.charset.StandardCharsets;

public class PubCommand {
    final MqttMessage message = new MqttMessage();
    String topic;

    public PubCommand setMessage(String message) {
        this.message.setPayload(message.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public PubCommand setQos(int qos) {
        message.setQos(qos);
        return this;
    }

    public PubCommand setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public PubCommand setRetained(boolean retained) {
        message.setRetained(retained);
        return this;
    }
}
