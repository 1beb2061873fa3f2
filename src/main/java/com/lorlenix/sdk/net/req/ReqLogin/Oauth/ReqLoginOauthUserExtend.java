package com.lorlenix.sdk.net.req.ReqLogin.Oauth;

/**
 * Extra data of a channel (oauth) login; the Toutiao adapter sends it empty.
 */
public class ReqLoginOauthUserExtend {
}
