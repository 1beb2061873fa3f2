package com.lorlenix.sdk.net.result.ResultLogin;

/**
 * Channel-side user of a fusion login; the Toutiao adapter keeps none.
 */
public class ResultLoginUserOauthUser {
}
