/*
 * Checks that the settings a given ad channel id needs are set, and logs a channel-specific
 * message when they are not; nothing is returned or thrown. For most channels this means the
 * GlobalParams values are non-empty and not "0". Instances come from the double-checked
 * getInstance.
 */
package com.lorlenix.sdk.fusion;

import android.text.TextUtils;

import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.utils.LogUtil;

public class OtherUtils {
    private static volatile OtherUtils sInstance = null;
    private int checkTotal = 0;

    public static OtherUtils getInstance(){
        if (sInstance == null) {
            synchronized (OtherUtils.class) {
                if (sInstance == null) {
                    sInstance = new OtherUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * The message is built for every case but logged only when valid stays false. For example, "2"
     * with ttAppId "0" logs the TT message. An id not listed never sets valid, so it always logs.
     * Cases "3" and "9" reject only empty values, so "0" passes there. A null channelId throws
     * NullPointerException from the string switch.
     */
    public void checkFusionParameter(String channelId){
        StringBuilder  sb = new StringBuilder();
        boolean valid = false;
        switch (channelId){
            case "2":
                valid = !TextUtils.isEmpty(GlobalParams.ttAppId) &&
                        !GlobalParams.ttAppId.equals("0") &&
                        !TextUtils.isEmpty(GlobalParams.ttChannelId) &&
                        !GlobalParams.ttChannelId.equals("0");
                sb.append("TT参数异常，请检查 ");
                break;
            case "5":
                valid = !TextUtils.isEmpty(GlobalParams.ucAppId) &&
                        !GlobalParams.ucAppId.equals("0");
                sb.append("UC参数异常，请检查 ");
                break;
            case "1":
                valid = !TextUtils.isEmpty(GlobalParams.gdtAppId) &&
                        !GlobalParams.gdtAppId.equals("0") &&
                        !TextUtils.isEmpty(GlobalParams.gdtSecret) &&
                        !GlobalParams.gdtSecret.equals("0") ;
                sb.append("GDT参数异常，请检查 ");
                break;
            case "4":
                valid = !TextUtils.isEmpty(GlobalParams.bdAppId) &&
                        !GlobalParams.bdAppId.equals("0");
                sb.append("BD参数异常，请检查 ");
                break;
            case "6":
                valid = !TextUtils.isEmpty(GlobalParams.ksAppId) &&
                        !GlobalParams.ksAppId.equals("0");
                sb.append("KS参数异常，请检查 ");
                break;
            case "3":
                valid = !TextUtils.isEmpty(FusionUtil.getInstance().appId);
                sb.append("第三方参数异常，请检查 ");
                break;
            case "9":
                valid = !TextUtils.isEmpty(GlobalParams.otherAppId);
                sb.append("其他投放渠道参数异常，请检查 ");
                break;
            default:
                sb.append("未知渠道参数，请检查 ");
        }
        if(!valid){
            LogUtil.log(sb.toString());
        }
    }
}
