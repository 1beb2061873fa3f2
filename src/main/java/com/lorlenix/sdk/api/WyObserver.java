package com.lorlenix.sdk.api;

import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Observer for the SDK's HTTP calls. onNext keeps the answer unread: a subclass either reads it itself
 * (ResponseBody.string()) or calls getBody once to have it parsed.
 */
public class WyObserver<T> implements Observer<T> {
    private T value;
    private String text;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        value = t;
        // Cleared so getBody reads this answer, not text left from an earlier one.
        text = null;
    }

    /**
     * Reads the kept body (once; later calls reuse the text) and parses it; null when there is no
     * body or it is not valid JSON for type.
     */
    public <R> R getBody(Class<R> type) {
        // An OkHttp body can be read only once, so the text is kept for later calls.
        if (text == null && value instanceof ResponseBody) {
            try {
                text = ((ResponseBody) value).string();
            } catch (Exception e) {
                LogUtil.error("read answer failed: " + e);
            }
        }
        LogUtil.debug("answer: " + text);
        return text == null ? null : JsonUtil.fromJson(text, type);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.error("request failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
