/*
 * Turns a JSON order string into a WyPayInfo and hands it to WySDK.pay for the given activity.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPay {

    /**
     * @param activity
     * @param order 订单数据（JSON字符串）
     */
    public static void pay(Activity activity, String order, IPayListener listener) {
        try {
            // Malformed JSON throws JSONException here, so WySDK.pay is never reached and the
            // error is only printed as a stack trace.
            JSONObject jsonObject = new JSONObject(order);
            WyPayInfo wyPayInfo = new WyPayInfo();
            // optString returns an empty string for a missing key, so an order without CpBillNo,
            // for example, still reaches the SDK with that field empty. Keys are matched
            // case-sensitively, so "serverId" would not fill ServerId.
            wyPayInfo.setServerId(jsonObject.optString("ServerId"));
            wyPayInfo.setServerName(jsonObject.optString("ServerName"));
            wyPayInfo.setItem(jsonObject.optString("Subject"));
            wyPayInfo.setItemId(jsonObject.optString("SubjectId"));
            wyPayInfo.setRoleId(jsonObject.optString("RoleId"));
            wyPayInfo.setRoleLevel(jsonObject.optString("RoleLevel"));
            wyPayInfo.setRoleName(jsonObject.optString("RoleName"));
            wyPayInfo.setCpBillNo(jsonObject.optString("CpBillNo"));
            wyPayInfo.setOrderAmount(jsonObject.optString("OrderAmount"));
            wyPayInfo.setUid(jsonObject.optString("Uid"));
            wyPayInfo.setExtraInfo(jsonObject.optString("ExtraInfo"));
            WySDK.pay(activity, wyPayInfo, new CallBackListener<String>() {
                @Override
                public void onSuccess(String siginId) {
                    //支付成功
                }

                @Override
                public void onFail(String errorInfo) {
                    //支付失败
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
