package com.lorlenix.sdk.net.result.ResultInit;

/**
 * Aliyun settings block of the init answer; no field of it is read.
 */
public class ResultInitExtendAliyun {
}
