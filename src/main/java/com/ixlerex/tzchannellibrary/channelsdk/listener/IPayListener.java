package com.ixlerex.tzchannellibrary.channelsdk.listener;

/**
 * Passed to SDKPay.pay; no member of it is called.
 */
public interface IPayListener {
}
