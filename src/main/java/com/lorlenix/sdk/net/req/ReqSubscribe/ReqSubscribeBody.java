package com.lorlenix.sdk.net.req.ReqSubscribe;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Asks for the push (MQTT) connection details of an account.
 */
public class ReqSubscribeBody extends ReqBodyPublic {
    private final String uid;
    private final String token;

    public ReqSubscribeBody(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }
}
