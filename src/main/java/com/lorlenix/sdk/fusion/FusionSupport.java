/*
 * Declares, with no shared code or state, every hook that a channel adapter implements. The hooks
 * cover init and rule setup, login and its handover, the server and role events, payment and
 * order-check results, logout and exit, event and data reports, ads, and the Activity lifecycle.
 * Several hooks return boolean, so the adapter can hand a result back to the SDK code that calls
 * it. A few names are overloaded with different shapes, so callers must pick the right form.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;

import java.util.Map;

/**
 * What a fusion (channel / attribution) adapter answers to: the SDK's calls at init, login, role,
 * payment, exit and every activity lifecycle step.
 */
public abstract class FusionSupport {
    /**
     * Takes the channel's user id and token, the same pair that ReqLoginBody carries as
     * fusion_user_id and fusion_token.
     */
    public abstract void xxLogin(String fusionUserId, String fusionToken);
    /**
     * Receives the channel-login UserInfo with its uid and token.
     */
    public abstract void callBackCp(UserInfo exUserInfo);
    public abstract void setOaid(String oaid);
    public abstract boolean isSupportFunction(String beanName);
    public abstract boolean isChannelSdk(String beanName);
    public abstract boolean isChannelPackage();
    public abstract boolean isOriginalPackage();
    /**
     * Takes both a Context and an Activity along with the channel number, app id, key and sign.
     * fusionAssemblyRuleInit below takes the same values without the Activity.
     */
    public abstract void fusionInit(Context context, Activity activity, String src, String channelNum, String appId, String appKey, String fusionSign);
    public abstract void fusionAssemblyRuleInit(Context context, String src, String channelNum, String appId, String appKey, String fusionSign);
    public abstract void fusionAfterInit();
    /**
     * An overload: this form takes no arguments and returns nothing, while fusionLogin(Activity)
     * returns a boolean.
     */
    public abstract void fusionLogin();
    public abstract boolean fusionLogin(Activity activity);
    /**
     * There are two fusionPayAction forms. This one takes the Activity and a whole WyPayInfo and
     * returns a boolean, while the one further down takes the order id, uid and amount as strings
     * and returns nothing.
     */
    public abstract boolean fusionPayAction(Activity activity, WyPayInfo wyPayInfo);
    public abstract void fusionSendRoleInfo(WyRoleInfo roleInfo);
    public abstract void fusionSelectServer(String account, String serverCode, String serverName);
    public abstract void fusionCreateRole(WyRoleInfo roleInfo);
    public abstract void fusionEnterGame(WyRoleInfo roleInfo);
    public abstract void fusionLogout(Activity activity);
    /**
     * exitGame returns a boolean, while fusionExitGame, on the next line, returns nothing; the two
     * are separate hooks.
     */
    public abstract boolean exitGame(Activity activity);
    public abstract void fusionExitGame(Activity activity);
    public abstract void fusionPayAction(String orderId, String uid, String amount);
    public abstract void fusionRegister(String registerType, String uid);
    public abstract void fusionLogEvent(Map<String, Object> map);
    public abstract void fusionSdkReportData(Activity activity);
    public abstract void fusionNotifyServer(String orderId);
    public abstract void fusionNotifyResultSuccess();
    public abstract void fusionNotifyResultFail();
    public abstract void fusionShowAds(Activity activity, String width, String height);
    /**
     * Each lifecycle hook receives the Activity it belongs to, so one adapter can serve several
     * activities.
     */
    public abstract void fusionOnResume(Activity activity);
    public abstract void fusionOnStart(Activity activity);
    public abstract void fusionOnPause(Activity activity);
    public abstract void fusionOnStop(Activity activity);
    public abstract void fusionOnDestroy(Activity activity);
    public abstract void fusionOnRestart(Activity activity);
    public abstract void fusionOnNewIntent(Activity activity, Intent intent);
    public abstract void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    public abstract void fusionOnConfigurationChanged(Activity activity, Configuration newConfig);
    /**
     * This is the only lifecycle-style hook without an Activity. Following the platform
     * convention, grantResults[i] answers permissions[i].
     */
    public abstract void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    public abstract void fusionOnCreate(Activity activity);
    public abstract void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus);
    public abstract boolean isPermissionShow();
    public abstract String getOtherChannelId(Context context);
}
