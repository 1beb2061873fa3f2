// Stand-in for the bundled MQTT helper's disconnect command (MqttLibs.connect).
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

public class DisconnectCommand {
    long quiesceTimeout = 30000L;

    public DisconnectCommand setQuiesceTimeout(long quiesceTimeout) {
        this.quiesceTimeout = quiesceTimeout;
        return this;
    }
}
