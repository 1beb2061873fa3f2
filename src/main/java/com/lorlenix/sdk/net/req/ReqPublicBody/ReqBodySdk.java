package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * "sdk" block of every request: SDK version and the fusion channel number.
 */
public class ReqBodySdk {
    private final String sdk_version;
    /**
     * The fusion channel number; the field name is its JSON key.
     */
    private final String channel;

    public ReqBodySdk(String sdk_version, String channel) {
        this.sdk_version = sdk_version;
        this.channel = channel;
    }
}
