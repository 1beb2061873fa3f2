/*
 * Sends reports whose endpoints come from GlobalParams.apiList. Each public method looks up its
 * URL, and hasAddress logs and drops the report when that URL is missing or empty. Otherwise the
 * method builds the body through RequestBodyBuilder and posts it with HttpManager. Only the
 * answer's status reaches the log, and callers get nothing back.
 */
package com.lorlenix.sdk.fusion;

import android.text.TextUtils;

import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;
import com.lorlenix.sdk.utils.HttpManager;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.RequestBodyBuilder;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Reports of the attribution channel to the SDK server. Before init has given the endpoints, a
 * report is only logged.
 */
public class Api {
    /**
     * Created eagerly, and it has no instance fields, so the one instance carries no state between
     * calls.
     */
    private static final Api INSTANCE = new Api();

    public static Api getInstance() {
        return INSTANCE;
    }

    public void testReport(String type, String json) {
        // A null apiList gives a null URL, which hasAddress rejects, so nothing is posted.
        String url = GlobalParams.apiList != null ? GlobalParams.apiList.getTest_report() : null;
        if (hasAddress(url, "test report " + type + ": " + json)) {
            send(url, RequestBodyBuilder.getInstance().buildTestReportBody(type, json), "test report " + type);
        }
    }

    public void fusionIdReport(String type, String value) {
        String url = GlobalParams.apiList != null ? GlobalParams.apiList.getId_report() : null;
        if (hasAddress(url, "id report " + type)) {
            send(url, RequestBodyBuilder.getInstance().buildIdReportBody(type, value), "id report " + type);
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an endpoint that is unset and one that is
     * blank both take the log-and-skip path; what is used only for the log line.
     */
    private static boolean hasAddress(String url, String what) {
        if (TextUtils.isEmpty(url)) {
            LogUtil.log(what + " not sent (no address)");
            return false;
        }
        return true;
    }

    /**
     * what is final so the anonymous observer can capture it for its log line.
     */
    private void send(String url, RequestBody body, final String what) {
        HttpManager.getInstance().post(url, body, new WyObserver<ResponseBody>() {
            @Override
            public void onNext(ResponseBody obj) {
                super.onNext(obj);
                // getBody is inherited from WyObserver, and a null result is logged as "no answer"
                // rather than dereferenced.
                ResultBaseBody result = getBody(ResultBaseBody.class);
                // Only onNext is overridden here, so error handling is whatever WyObserver does by
                // default.
                LogUtil.log(what + ": " + (result != null ? result.getStatus() : "no answer"));
            }
        });
    }
}
