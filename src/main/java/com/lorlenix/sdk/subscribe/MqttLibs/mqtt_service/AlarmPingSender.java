/*
 * Keeps an MQTT connection alive by running keep-alive checks on a single-thread scheduled
 * executor. init must supply the ClientComms before start, which queues the first check one
 * keep-alive interval ahead; each check calls checkForActivity, whose outcome drives retries. With
 * a network present, consecutive failed pings retry at once and then fall back to a client
 * reconnect, and retryCount carries that state between callbacks. stop cancels the pending check
 * and shuts the executor down, and a later start builds a new executor. The inner broadcast
 * receiver runs the same check while holding a partial wake lock.
 */
package com.lorlenix.sdk.subscribe.MqttLibs.mqtt_service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class AlarmPingSender implements MqttPingSender {
    private static final String TAG = "AlarmPingSender";
    private Context context;
    private ClientComms comms;
    private ScheduledExecutorService scheduler;
    /**
     * The one ping task still waiting to run; schedule cancels it before queuing a new one, so at
     * most one ping waits at a time.
     */
    private ScheduledFuture<?> scheduledFuture;
    /**
     * Set by the executor thread and read by whichever thread calls stop, hence volatile; it lets
     * stop skip waiting on its own thread.
     */
    private volatile Thread pingThread;
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Counts consecutive failed pings; any successful ping resets it to zero.
     */
    private int retryCount = 0;

    public AlarmPingSender(MqttService mqttService) {
        if (mqttService == null) {
            throw new IllegalArgumentException("Service cannot be null.");
        }
        // A single thread, so pings never run in parallel.
        this.scheduler = Executors.newScheduledThreadPool(1);
        this.context = mqttService.getApplicationContext();
    }

    private boolean isNetworkAvailable() {
        // An active, connected network gives true; no active network (null) or a network still
        // connecting gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    private void reconnect() {
        try {
            IMqttAsyncClient client = comms.getClient();
            // Connects only when the client reports itself disconnected; the outcome is only
            // logged, and a failed connect queues no further ping here.
            if (!client.isConnected()) {
                client.connect(null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.d(TAG, "Reconnection successful");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.d(TAG, "Reconnection failed", exception);
                    }
                });
            }
        } catch (MqttException e) {
            Log.e(TAG, "Failed to reconnect", e);
        }
    }

    private void sendPing() {
        Log.d(TAG, "Sending Ping at: " + System.currentTimeMillis());

        comms.checkForActivity(new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Log.d(TAG, "Ping success");
                retryCount = 0;
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                Log.d(TAG, "Ping failed", exception);
                // Without a network nothing is retried or reconnected and retryCount is left
                // unchanged, so the next failure resumes the count where it stopped.
                if (isNetworkAvailable()) {
                    // Failures 1 to 3 in a row each retry at once; the fourth goes to reconnect.
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                        Log.d(TAG, "Retrying ping (" + retryCount + "/" + MAX_RETRY_COUNT + ")");
                        schedule(0);
                    } else {
                        Log.d(TAG, "Max retry count reached, attempting to reconnect...");
                        reconnect();
                    }
                } else {
                    Log.d(TAG, "Network unavailable, waiting for reconnection...");
                }
            }
        });

    }

    @Override
    public void init(ClientComms clientComms) {
        this.comms = clientComms;
    }

    @Override
    public void schedule(long delayInMilliseconds) {
        // Used only for logging; for example, a current time of 1,000,000 ms and a 60,000 ms delay
        // log 1,060,000.
        long nextAlarmInMilliseconds = System.currentTimeMillis() + delayInMilliseconds;
        Log.d(TAG, "Schedule next alarm at " + nextAlarmInMilliseconds);
        Log.d(TAG, "Scheduling next ping in: " + delayInMilliseconds + " ms");

        // cancel(false) drops only a ping that has not started; one already running finishes.
        if (scheduledFuture != null && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(false);
        }

        // After stop() no ping is scheduled, not even by a ping that was still running.
        if (scheduler.isShutdown()) {
            return;
        }
        scheduledFuture = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                pingThread = Thread.currentThread();
                // checkForActivity schedules the next ping itself, from the last activity on the
                // connection; a fixed keep-alive here would push a due ping too late.
                sendPing();
            }
        }, delayInMilliseconds, TimeUnit.MILLISECONDS);
    }

    @Override
    public void start() {
        Log.d(TAG, "Register alarmreceiver to MqttService");
        // stop() shuts the executor down, so a start after it needs a fresh one.
        if (scheduler.isShutdown() || scheduler.isTerminated()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        // Needs init to have run first, or comms is null and this throws a NullPointerException.
        schedule(comms.getKeepAlive());
    }

    @Override
    public void stop() {
        // Also needs comms from init, because the client id is read for the log line.
        Log.d(TAG, "Stopping Ping Sender for client: " + comms.getClient().getClientId());

        if (scheduledFuture != null) {
            scheduledFuture.cancel(false);
        }

        // Accepts no new pings but lets one already started complete, which the wait below relies
        // on.
        scheduler.shutdown();
        try {
            // Waits up to 60 seconds for a running ping, then forces shutdown. A stop from within
            // the ping itself (a ping timeout shuts the connection down) does not wait for itself.
            if (Thread.currentThread() != pingThread && !scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                scheduler.shutdownNow();
            }
        } catch (InterruptedException e) {
            // Forces shutdown and restores the interrupt flag so the caller still sees the
            // interruption.
            scheduler.shutdownNow();
            Thread.currentThread().interrupt();
        }
    }

    class AlarmReceiver extends BroadcastReceiver {
        private PowerManager.WakeLock wakelock;
        /**
         * Built when the receiver is created, so init must already have set comms.
         */
        private final String wakeLockTag = "MqttService.client."+ comms.getClient().getClientId();

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Sending Ping at:" + System.currentTimeMillis());

            // Hold a wake lock until the ping has finished.
            PowerManager pm = (PowerManager) AlarmPingSender.this.context.getSystemService(Context.POWER_SERVICE);
            // A new partial wake lock, which keeps the CPU running with the screen off, replaces
            // the field on every broadcast.
            wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            wakelock.acquire();

            // Both callbacks release the lock, so it is held only until the check reports a
            // result.
            IMqttToken token = comms.checkForActivity(new IMqttActionListener() {

                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "Success. Release lock(" + wakeLockTag + "):" + System.currentTimeMillis());
                    wakelock.release();
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.d(TAG, "Failure. Release lock(" + wakeLockTag + "):" + System.currentTimeMillis());
                    wakelock.release();
                }
            });
            // No token means no callback will come, so release the wake lock now.
            if (token == null && wakelock.isHeld()) {
                wakelock.release();
            }
        }
    }

}
