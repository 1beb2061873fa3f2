/*
 * Runnable that WyMqttService's network receiver queues in the foreground; it simply calls
 * connect().
 */
package com.lorlenix.sdk.subscribe;

class ReconnectTask implements Runnable {
    final WyMqttService service;

    ReconnectTask(WyMqttService service) {
        this.service = service;
    }

    public void run() {
        this.service.connect();
    }
}
