/*
 * Groups several result sections: four nested objects, five per-channel string lists and two plain
 * strings, all with direct getters and setters. The list prefixes ks, gdt, tt, uc and bd match the
 * channel blocks that ReqInitExtend.toString prints. No method here copies, checks or combines
 * values.
 */
package com.lorlenix.sdk.net.result.ResultInit;

import java.util.List;

public class ResultInitExtend {
    private ResultInitExtendAliyun aliyun;
    /**
     * The lists are stored and returned by reference, not copied. A caller that changes a list
     * obtained from a getter changes the list held here. A list that was never set is null, not
     * empty.
     */
    private List<String> ks_key_events;
    private List<String> gdt_key_events;
    private List<String> tt_key_events;
    private List<String> uc_key_events;
    private List<String> bd_key_events;
    private ResultInitExtendMiniGame minigame;
    /**
     * oaid_secret is kept verbatim and nothing in this class reads or transforms it.
     */
    private String oaid_secret;
    private ResultInitExtendQcloud qcloud;
    private ResultInitExtendShanYan shanyan;
    /**
     * report_activate is a String, not a boolean, so any meaning given to its value is decided by
     * the caller.
     */
    private String report_activate;

    public ResultInitExtendAliyun getAliyun() {
        return aliyun;
    }

    public List<String> getBd_key_events() {
        return bd_key_events;
    }

    public List<String> getGdt_key_events() {
        return gdt_key_events;
    }

    public List<String> getKs_key_events() {
        return ks_key_events;
    }

    public ResultInitExtendMiniGame getMinigame() {
        return minigame;
    }

    public String getOaid_secret() {
        return oaid_secret;
    }

    public ResultInitExtendQcloud getQcloud() {
        return qcloud;
    }

    public String getReport_activate() {
        return report_activate;
    }

    public ResultInitExtendShanYan getShanyan() {
        return shanyan;
    }

    public List<String> getTt_key_events() {
        return tt_key_events;
    }

    public List<String> getUc_key_events() {
        return uc_key_events;
    }

    public void setAliyun(ResultInitExtendAliyun aliyun) {
        this.aliyun = aliyun;
    }

    public void setBd_key_events(List<String> bd_key_events) {
        this.bd_key_events = bd_key_events;
    }

    public void setGdt_key_events(List<String> gdt_key_events) {
        this.gdt_key_events = gdt_key_events;
    }

    public void setKs_key_events(List<String> ks_key_events) {
        this.ks_key_events = ks_key_events;
    }

    public void setMinigame(ResultInitExtendMiniGame minigame) {
        this.minigame = minigame;
    }

    public void setOaid_secret(String oaid_secret) {
        this.oaid_secret = oaid_secret;
    }

    public void setQcloud(ResultInitExtendQcloud qcloud) {
        this.qcloud = qcloud;
    }

    public void setReport_activate(String report_activate) {
        this.report_activate = report_activate;
    }

    public void setShanyan(ResultInitExtendShanYan shanyan) {
        this.shanyan = shanyan;
    }

    public void setTt_key_events(List<String> tt_key_events) {
        this.tt_key_events = tt_key_events;
    }

    public void setUc_key_events(List<String> uc_key_events) {
        this.uc_key_events = uc_key_events;
    }
}
