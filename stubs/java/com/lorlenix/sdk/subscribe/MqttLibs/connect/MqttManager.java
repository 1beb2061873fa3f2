// Stand-in for the SDK's bundled MQTT connection helper (MqttLibs.connect.MqttManager): hands each command on to a
// Paho MqttAsyncClient built by MqttService and, as Android's MQTT client does, delivers the MqttCallback calls on
// the main thread.
package com.lorlenix.sdk.subscribe.MqttLibs.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorlenix.sdk.subscribe.MqttLibs.mqtt_service.MqttService;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * One lazily created instance holds the current Paho client. connect must come first, since every
 * other command goes through requireClient, which throws REASON_CODE_CLIENT_NOT_CONNECTED while no
 * client exists. Each connect closes any earlier client and builds a fresh one.
 */
public class MqttManager {
    private static final String TAG = "MqttManager";
    private static MqttManager sInstance;
    private Context context;
    private volatile MqttAsyncClient client;

    private MqttManager() {
    }

    public static synchronized MqttManager getInstance() {
        if (sInstance == null) {
            sInstance = new MqttManager();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void connect(ConnectCommand command, IMqttActionListener listener) throws MqttException {
        if (client != null) {
            // A client left from an earlier connection is released before a new one is built.
            try {
                client.close();
            } catch (MqttException e) {
                Log.w(TAG, "close old client: " + e);
            }
        }
        client = new MqttService(context).createClient(command.serverUri(), command.clientId);
        if (command.messageListener != null) {
            // The callback is set before connect, so messages arriving right after connecting
            // already reach the listener.
            client.setCallback(new MainThreadCallback(command.messageListener, command.traceEnabled));
        }
        Log.d(TAG, "connect " + command.serverUri() + " as " + command.clientId + " user " + command.options.getUserName());
        client.connect(command.options, null, listener);
    }

    public synchronized void disConnect(DisconnectCommand command, IMqttActionListener listener) throws MqttException {
        requireClient().disconnect(command.quiesceTimeout, null, listener);
    }

    public synchronized void subs(SubsCommand command, IMqttActionListener listener) throws MqttException {
        requireClient().subscribe(command.mTopic, command.mQos, null, listener);
    }

    public synchronized void unSub(UnsubCommand command, IMqttActionListener listener) throws MqttException {
        requireClient().unsubscribe(command.topic, null, listener);
    }

    public synchronized void pub(PubCommand command, IMqttActionListener listener) throws MqttException {
        requireClient().publish(command.topic, command.message, null, listener);
    }

    public boolean isConneect() {
        return client != null && client.isConnected();
    }

    private MqttAsyncClient requireClient() throws MqttException {
        if (client == null) {
            throw new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED);
        }
        return client;
    }

    /** Moves Paho's callback calls from its own threads to the Android main thread. */
    private static class MainThreadCallback implements MqttCallback {
        private final MqttCallback target;
        private final boolean trace;

        MainThreadCallback(MqttCallback target, boolean trace) {
            this.target = target;
            this.trace = trace;
        }

        private void post(String what, Runnable runnable) {
            if (trace) {
                Log.d(TAG, what);
            }
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        @Override
        public void connectionLost(final Throwable cause) {
            post("connectionLost " + cause, new Runnable() {
                public void run() {
                    target.connectionLost(cause);
                }
            });
        }

        @Override
        public void messageArrived(final String topic, final MqttMessage message) {
            post("messageArrived on " + topic, new Runnable() {
                public void run() {
                    try {
                        target.messageArrived(topic, message);
                    } catch (Exception e) {
                        // Exceptions from the listener are logged on the main thread instead of
                        // reaching Paho.
                        Log.e(TAG, "messageArrived on " + topic + " failed", e);
                    }
                }
            });
        }

        @Override
        public void deliveryComplete(final IMqttDeliveryToken token) {
            post("deliveryComplete", new Runnable() {
                public void run() {
                    target.deliveryComplete(token);
                }
            });
        }
    }
}
