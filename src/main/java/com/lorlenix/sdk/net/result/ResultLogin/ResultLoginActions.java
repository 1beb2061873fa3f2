package com.lorlenix.sdk.net.result.ResultLogin;

/**
 * One follow-up action of a login answer.
 */
public class ResultLoginActions {
    /**
     * The action name as text, such as "subscribe"; null if the entry lacks one.
     */
    private String type;

    public String getType() { return type; }
}
