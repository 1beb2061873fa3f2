/*
 * Runnable that WyMqttService's network receiver queues while the app is in the background. It
 * asks the service to fetch broker settings again using the stored uid and token, but only when
 * the client is not already connected.
 */
package com.lorlenix.sdk.subscribe;

import android.text.TextUtils;

import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.MqttManager;

class ResubscribeTask implements Runnable {
    final WyMqttService service;

    ResubscribeTask(WyMqttService service) {
        this.service = service;
    }

    public void run() {
        // only while in background and disconnected, with stored credentials
        if (this.service.isInBackgroundSub && !MqttManager.getInstance().isConneect() && !TextUtils.isEmpty(GlobalParams.uid) && !TextUtils.isEmpty(GlobalParams.token)) {
            this.service.subscribe(GlobalParams.uid, GlobalParams.token);
        }
    }
}
