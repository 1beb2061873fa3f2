package com.lorlenix.sdk.net.req.ReqRole;

import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Role report; type is "commit", "create" or "enter".
 */
public class ReqRoleBody extends ReqBodyPublic {
    private final String type;
    private final WyRoleInfo role;

    public ReqRoleBody(String type, WyRoleInfo role) {
        this.type = type;
        this.role = role;
    }
}
