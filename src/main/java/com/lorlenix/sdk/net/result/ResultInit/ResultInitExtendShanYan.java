package com.lorlenix.sdk.net.result.ResultInit;

/**
 * ShanYan one-click login settings block of the init answer; no field of it is read.
 */
public class ResultInitExtendShanYan {
}
