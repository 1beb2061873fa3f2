/*
 * The order request body: the public blocks from ReqBodyPublic plus the account uid and token, and
 * the WyPayInfo written as the "order" object. The constructor sets every field once.
 */
package com.lorlenix.sdk.net.req.ReqOrder;

import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Order creation by the logged-in account.
 */
public class ReqOrderBody extends ReqBodyPublic {
    private final String uid;
    private final String token;
    private final WyPayInfo order;

    public ReqOrderBody(String uid, String token, WyPayInfo order) {
        this.uid = uid;
        this.token = token;
        this.order = order;
    }
}
