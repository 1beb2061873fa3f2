package com.lorlenix.sdk.net.req.ReqLogin;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Guest login: the common blocks alone; the server keys the account on device_id.
 */
public class ReqLoginBody extends ReqBodyPublic {
}
