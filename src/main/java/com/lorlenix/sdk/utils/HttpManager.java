package com.lorlenix.sdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlenix.sdk.base.GlobalParams;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JSON POSTs to the SDK server. The calls run one at a time on one worker thread, in the order the
 * SDK makes them; each answer is read fully into an in-memory body and delivered on the main thread.
 * A non-2xx answer, a failed call or an empty address reach the observer's onError.
 */
public class HttpManager {
    /**
     * The SDK's one client; ImageLoader downloads through it too.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).build();
    private static final HttpManager INSTANCE = new HttpManager();
    private final Scheduler mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void post(final String url, final RequestBody body, Observer<ResponseBody> observer) {
        Observable.fromCallable(new Callable<ResponseBody>() {
            @Override
            public ResponseBody call() throws Exception {
                if (TextUtils.isEmpty(url)) {
                    throw new IOException("no request address");
                }
                try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " from " + url);
                    }
                    ResponseBody raw = response.body();
                    return ResponseBody.create(raw.contentType(), raw.bytes());
                }
            }
        }).subscribeOn(Schedulers.single()).observeOn(mainThread).subscribe(observer);
    }

    /**
     * Order check (what RequestBodyBuilder.build(ReqNotifyServerBody) returns).
     */
    public void request(RequestBody body, Observer<ResponseBody> observer) {
        post(GlobalParams.apiList != null ? GlobalParams.apiList.getOrder_check() : null, body, observer);
    }

    /**
     * Push details; the address is the init answer's, else the one stored from an earlier run.
     */
    public void subscribe(RequestBody body, Observer<ResponseBody> observer) {
        String url = GlobalParams.baseUrlSubscribe;
        if (TextUtils.isEmpty(url)) {
            url = SharedPrefUtils.getInstance().getString("BaseUrlSubscribe");
        }
        post(url, body, observer);
    }
}
