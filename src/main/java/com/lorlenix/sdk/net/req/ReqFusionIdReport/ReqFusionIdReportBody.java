/*
 * Holds the body of an identifier report: app, device and SDK sub-objects plus an identifier type
 * and value pair and a timestamp. Everything goes through plain getters and setters with no
 * validation, so any field not set stays null.
 */
package com.lorlenix.sdk.net.req.ReqFusionIdReport;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

public class ReqFusionIdReportBody {

    private ReqBodyApp app;//应用相关
    private ReqBodyDevice device;//设备相关
    private String id_type;// 设备标识类型
    private String id_value;// 设备标识值
    private ReqBodySdk sdk;//sdk相关
    /**
     * The timestamp is a String rather than a number, so the caller picks its format. Nothing here
     * checks or fills it.
     */
    private String timestamp; // 时间戳

    public ReqBodyApp getApp() {
        return app;
    }

    public ReqBodyDevice getDevice() {
        return device;
    }

    public String getId_type() {
        return id_type;
    }

    public String getId_value() {
        return id_value;
    }

    public ReqBodySdk getSdk() {
        return sdk;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setApp(ReqBodyApp app) {
        this.app = app;
    }

    public void setDevice(ReqBodyDevice device) {
        this.device = device;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public void setId_value(String id_value) {
        this.id_value = id_value;
    }

    public void setSdk(ReqBodySdk sdk) {
        this.sdk = sdk;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
