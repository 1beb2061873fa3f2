package com.lorlenix.sdk.api.info;

/**
 * Account of a channel (fusion) login, exchanged for the SDK's own account.
 */
public class UserInfo {
    /**
     * Both fields stay null until set, and nothing here checks them.
     */
    private String uid;
    private String token;

    public String getUid() { return uid; }
    public String getToken() { return token; }
    public void setUid(String uid) { this.uid = uid; }
    public void setToken(String token) { this.token = token; }
}
