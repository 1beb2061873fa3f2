package com.lorlenix.sdk.net.result.ResultBase;

/**
 * Status ("ok" on success) and message of every server answer; the other answers extend it.
 */
public class ResultBaseBody {
    /**
     * Null when the answer lacks it, so compare with "ok".equals(status), not the reverse.
     */
    private String status;
    private String msg;

    public String getStatus() { return status; }
    public String getMsg() { return msg; }
}
