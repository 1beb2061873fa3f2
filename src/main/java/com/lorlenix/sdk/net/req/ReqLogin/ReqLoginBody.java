package com.lorlenix.sdk.net.req.ReqLogin;

import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Login: the common blocks alone for a guest (the server keys the account on device_id); a channel
 * login adds the channel's user and token.
 */
public class ReqLoginBody extends ReqBodyPublic {
    private String src;
    /**
     * The snake_case field names are the wire keys; renaming them changes the request.
     */
    private String fusion_user_id;
    private String fusion_token;
    private ReqLoginOauthUserExtend extend;

    /**
     * Guest login: src, both fusion fields and extend all stay null.
     */
    public ReqLoginBody() {
    }

    public ReqLoginBody(String src, String fusionUserId, String fusionToken, ReqLoginOauthUserExtend extend) {
        this.src = src;
        this.fusion_user_id = fusionUserId;
        this.fusion_token = fusionToken;
        this.extend = extend;
    }
}
