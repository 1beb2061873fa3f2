/*
 * Login result callbacks: a success with uid and token, or a failure with a message and code.
 */
package com.ixlerex.tzchannellibrary.channelsdk.listener;

public interface ILoginListener {
    void LoginSuccess(String uid, String token, String none);

    void LoginFail(String msg, int code);
}
