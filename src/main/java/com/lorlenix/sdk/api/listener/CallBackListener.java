/*
 * A generic result callback that carries a typed value or a failure message.
 */
package com.lorlenix.sdk.api.listener;

public interface CallBackListener<T> {
    void onSuccess(T obj);

    void onFail(String msg);
}
