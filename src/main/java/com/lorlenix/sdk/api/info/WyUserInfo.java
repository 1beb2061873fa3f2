package com.lorlenix.sdk.api.info;

/**
 * What a successful login hands to the game: the account's uid and session token.
 */
public class WyUserInfo {
    private final String uid;
    private final String token;

    /**
     * Immutable once built, so the game can read it but cannot change it.
     */
    public WyUserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() { return uid; }
    public String getToken() { return token; }
}
