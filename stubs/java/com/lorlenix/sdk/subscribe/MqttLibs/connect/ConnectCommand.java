// Stand-in for the bundled MQTT helper's connect command (MqttLibs.connect): the settings MqttManager.connect uses.
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

import org.eclipse.paho.client.mqttv3.MqttCallback;

public class ConnectCommand {
    String clientId = "";
    String server = "";
    int port = 1883;
    String userName;
    String password;
    int keepAlive = 60;
    int timeout = 30;
    boolean cleanSession = true;
    boolean traceEnabled;
    MqttCallback messageListener;

    public ConnectCommand setClientId(String clientId) {
        this.clientId = clientId == null ? "" : clientId;
        return this;
    }

    public ConnectCommand setServer(String server) {
        this.server = server;
        return this;
    }

    public ConnectCommand setPort(int port) {
        this.port = port;
        return this;
    }

    public ConnectCommand setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
        return this;
    }

    public ConnectCommand setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public ConnectCommand setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public ConnectCommand setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
        return this;
    }

    public ConnectCommand setTraceEnabled(boolean traceEnabled) {
        this.traceEnabled = traceEnabled;
        return this;
    }

    public ConnectCommand setMessageListener(MqttCallback messageListener) {
        this.messageListener = messageListener;
        return this;
    }

    String serverUri() {
        return "tcp://" + server + ":" + port;
    }
}
