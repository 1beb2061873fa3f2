// Stand-in for the bundled MQTT helper's connect command (MqttLibs.connect): the settings MqttManager.connect uses,
// the login/keep-alive/timeout/session ones kept in Paho's own MqttConnectOptions (whose defaults they share).
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class ConnectCommand {
    final MqttConnectOptions options = new MqttConnectOptions();
    String clientId = "";
    String server = "";
    int port = 1883;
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
        options.setUserName(userName);
        options.setPassword(password.toCharArray());
        return this;
    }

    public ConnectCommand setKeepAlive(int keepAlive) {
        options.setKeepAliveInterval(keepAlive);
        return this;
    }

    public ConnectCommand setTimeout(int timeout) {
        options.setConnectionTimeout(timeout);
        return this;
    }

    public ConnectCommand setCleanSession(boolean cleanSession) {
        options.setCleanSession(cleanSession);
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
