package com.lorlenix.sdk.net.result.ResultInit;

/**
 * Tencent Cloud settings block of the init answer; no field of it is read.
 */
public class ResultInitExtendQcloud {
}
