package com.lorlenix.sdk.net.result.ResultSubscribe;

import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;

/**
 * Subscribe answer: the push connection to open.
 */
public class ResultSubscribeBody extends ResultBaseBody {
    /**
     * Null when the answer has no payload; check it before connecting.
     */
    private ResultSubscribePayload payload;

    public ResultSubscribePayload getPayload() { return payload; }
}
