// Stand-in for the Android MQTT service that the bundled client runs in: holds the context and builds the Paho client
// with the SDK's own AlarmPingSender as its keep-alive ping sender.
package com.lorlenix.sdk.subscribe.MqttLibs.mqtt_service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttService {
    private final Context context;

    public MqttService(Context context) {
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getApplicationContext() {
        return context;
    }

    public MqttAsyncClient createClient(String serverUri, String clientId) throws MqttException {
        return new MqttAsyncClient(serverUri, clientId, new MemoryPersistence(), new AlarmPingSender(this));
    }
}
