// Stand-in for the ad/attribution SDK's game event helper (com.bytedance.applog.game.GameReportHelper): turns each
// predefined game event into an AppLog event with its parameters.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.onEventV3("log_in", params("method", method, "is_success", isSuccess));
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEventV3("register", params("method", method, "is_success", isSuccess));
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.onEventV3("purchase", params("content_type", contentType, "content_name", contentName,
                "content_id", contentId, "content_num", contentNum, "payment_channel", paymentChannel,
                "currency", currency, "is_success", isSuccess, "currency_amount", currencyAmount));
    }

    /** Pairs of name, value; a null value is left out. */
    private static JSONObject params(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] != null) {
                    json.put((String) pairs[i], pairs[i + 1]);
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }
}
