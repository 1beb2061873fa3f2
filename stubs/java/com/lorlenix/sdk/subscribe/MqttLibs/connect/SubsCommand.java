// Stand-in for the bundled MQTT helper's subscribe command (MqttLibs.connect): topics and their qos, index by index.
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

public class SubsCommand {
    int[] mQos = new int[0];
    String[] mTopic = new String[0];

    public SubsCommand setmQos(int[] qos) {
        this.mQos = qos;
        return this;
    }

    public SubsCommand setmTopic(String[] topic) {
        this.mTopic = topic;
        return this;
    }
}
