package com.lorlenix.sdk.net.result.ResultLogin;

import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;

import java.util.List;

/**
 * Login answer; is_new is "1" for a new account, actions say what to start (e.g. "subscribe").
 */
public class ResultLoginBody extends ResultBaseBody {
    private String uid;
    private String token;
    /**
     * Text, not a boolean: test for "1". Any other value, including null, is not new.
     */
    private String is_new;
    /**
     * Null when the answer has no actions.
     */
    private List<ResultLoginActions> actions;

    public String getUid() { return uid; }
    public String getToken() { return token; }
    public String getIs_new() { return is_new; }
    public List<ResultLoginActions> getActions() { return actions; }
}
