package com.lorlenix.sdk.net.req.ReqInit;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Init request: the common blocks plus the device dump.
 */
public class ReqInitBody extends ReqBodyPublic {
    /**
     * Serialized as the "extend" block, next to the common app, device and sdk blocks.
     */
    private final ReqInitExtend extend;

    public ReqInitBody(ReqInitExtend extend) {
        this.extend = extend;
    }
}
