package com.lorlenix.sdk.net.req.ReqTestReport;

import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;

/**
 * Attribution self-check report; data is the caller's JSON text, sent as a string.
 */
public class ReqTestReportBody extends ReqBodyPublic {
    private final String type;
    private final String data;

    public ReqTestReportBody(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
