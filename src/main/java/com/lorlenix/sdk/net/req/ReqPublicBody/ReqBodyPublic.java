package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * Base of the request bodies: the app, device and sdk blocks, set by RequestBodyBuilder.
 */
public class ReqBodyPublic {
    private ReqBodyApp app;
    private ReqBodyDevice device;
    private ReqBodySdk sdk;

    /**
     * Until this runs all three blocks are null, so every body needs this call.
     */
    public void setPublic(ReqBodyApp app, ReqBodyDevice device, ReqBodySdk sdk) {
        this.app = app;
        this.device = device;
        this.sdk = sdk;
    }
}
