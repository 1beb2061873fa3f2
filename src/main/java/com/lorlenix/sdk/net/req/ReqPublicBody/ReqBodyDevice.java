/*
 * An immutable "device" block whose snake_case field names are written as its JSON keys.
 */
package com.lorlenix.sdk.net.req.ReqPublicBody;

/**
 * "device" block of every request; os is always "android".
 */
public class ReqBodyDevice {
    private final String device_id;
    private final String oaid;
    private final String model;
    private final String brand;
    /**
     * Fixed in its declaration, so the constructor has no parameter for it and cannot change it.
     */
    private final String os = "android";
    private final String osv;

    public ReqBodyDevice(String device_id, String oaid, String model, String brand, String osv) {
        this.device_id = device_id;
        this.oaid = oaid;
        this.model = model;
        this.brand = brand;
        this.osv = osv;
    }
}
