/*
 * Callbacks for login and relogin, exit or its cancel, carrier payment, a payment's success,
 * failure or cancel, and goods issue with name, price and count as text.
 */
package com.ixlerex.tzchannellibrary.ixlerex.listener;

/**
 * What the game (SDKBaseActivity) hears from the SDK.
 */
public interface ISDKListener {
    void LoginSuccess(String uid, String accessToken, String none);

    void LoginFail(String msg, int code);

    void ReLoginSuccess(String uid, String accessToken);

    void exit();

    void exitanCancel();

    void CallCarrierPay();

    void PaySuccess(String msg);

    void PayFail(String msg, int code);

    void PayCancel();

    void goodsLssue(String productName, String proPrice, String proCount);
}
