package com.lorlenix.sdk.net.req.ReqNotifyServer;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Order check asked by the fusion channel before it delivers.
 */
public class ReqNotifyServerBody extends ReqBodyPublic {
    /**
     * The field name is the wire key; the setter's name differs from it.
     */
    private String order_id;

    public void setOrderId(String orderId) {
        this.order_id = orderId;
    }
}
