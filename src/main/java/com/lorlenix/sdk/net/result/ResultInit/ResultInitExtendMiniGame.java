package com.lorlenix.sdk.net.result.ResultInit;

/**
 * mini-game settings block of the init answer; no field of it is read.
 */
public class ResultInitExtendMiniGame {
}
