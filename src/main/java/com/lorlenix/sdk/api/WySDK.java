/*
 * Lifecycle callbacks are forwarded to FusionUtil. init fills GlobalParams from the channel
 * meta-data and posts sdk/init, and its answer stores the API list that every later request needs.
 * login, pay and exit first offer the action to FusionUtil and fall back to the SDK's guest login,
 * order request or confirm dialog when it returns false. A successful login sets the WyMiddle
 * flags and the uid and token in GlobalParams that role reports and orders rely on, and logout
 * clears them. Every network answer goes through Answer, which parses the body and sends failures
 * to the caller's onFail.
 */
package com.lorlenix.sdk.api;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.OnExitListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.base.WyConstant;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.fusion.OtherUtils;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.result.ResultBase.ResultBaseBody;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultOrder.ResultOrderBody;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameManager;
import com.lorlenix.sdk.utils.ChannelInfo;
import com.lorlenix.sdk.utils.HttpManager;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.OaidHelper;
import com.lorlenix.sdk.utils.RequestBodyBuilder;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.SharedPrefUtils;

import java.util.UUID;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The SDK's facade for the game: lifecycle, init, login, roles, payment, exit. Answers of the
 * network calls arrive on the main thread (HttpManager).
 */
public class WySDK {
    /**
     * The callback of the last fusionSdkLogin; FusionUtil.callBackCp hands the channel's user to it.
     */
    public static CallBackListener<WyUserInfo> sCallBackListenerFusionSdkLogin;
    /**
     * A single listener, replaced by each setSwitchAccountListener call and notified last by
     * logout.
     */
    private static SwitchAccountListener sSwitchAccountListener;
    /**
     * The SDK's own exit dialog, kept so a repeated exit on the same activity does not stack a
     * second dialog.
     */
    private static Dialog sExitDialog;

    public static void onCreate(Activity activity) {
        // The game activity is recorded here and again in init, so WyMiddle's ball and marquee
        // attach to it.
        WyMiddle.mainActivity = activity;
        FusionUtil.getInstance().fusionOnCreate(activity);
    }

    public static void onStart(Activity activity) {
        FusionUtil.getInstance().fusionOnStart(activity);
        // Foreground again: the push topic dropped in the background is subscribed again.
        if (WyMiddle.sIsLoginSuccess) {
            WyMqttService.getInstance().handleAppForeground();
        }
    }

    public static void onResume(Activity activity) {
        FusionUtil.getInstance().fusionOnResume(activity);
    }

    public static void onPause(Activity activity) {
        FusionUtil.getInstance().fusionOnPause(activity);
    }

    public static void onStop(Activity activity) {
        FusionUtil.getInstance().fusionOnStop(activity);
        // Only while logged in, the same condition as in onStart, so background and foreground
        // notices come in pairs.
        if (WyMiddle.sIsLoginSuccess) {
            WyMqttService.getInstance().handleAppBackground();
        }
    }

    public static void onDestroy(Activity activity) {
        FusionUtil.getInstance().fusionOnDestroy(activity);
    }

    public static void onRestart(Activity activity) {
        FusionUtil.getInstance().fusionOnRestart(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        FusionUtil.getInstance().fusionOnActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        FusionUtil.getInstance().fusionOnNewIntent(activity, intent);
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        FusionUtil.getInstance().fusionOnConfigurationChanged(activity, newConfig);
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        FusionUtil.getInstance().fusionOnWindowFocusChanged(activity, hasFocus);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FusionUtil.getInstance().fusionOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Channel config into GlobalParams, then the init call; its answer gives every other address.
     */
    public static void init(String appId, final Activity activity, final CallBackListener<String> callBackListener) {
        // Set first, so any view or dialog raised during init has an activity to attach to.
        WyMiddle.mainActivity = activity;
        ChannelInfo info = ChannelInfo.getInstance();
        // Every config value passes through nullToEmpty, so these GlobalParams fields hold ""
        // rather than null when meta-data is missing.
        GlobalParams.appId = nullToEmpty(appId);
        GlobalParams.appSecret = nullToEmpty(info.getMetaData("APP_SECRET"));
        GlobalParams.baseUrl = nullToEmpty(info.getMetaData("WY_BASE_URL"));
        GlobalParams.campaignId = nullToEmpty(info.getCampaignId());
        GlobalParams.versionId = nullToEmpty(info.getVersionId());
        GlobalParams.packageId = nullToEmpty(info.getPackageId());
        GlobalParams.sdkVersion = nullToEmpty(info.getSdkVersion());
        GlobalParams.sdkPrivacy = nullToEmpty(info.getSdkPrivacy());
        GlobalParams.sdkAgreement = nullToEmpty(info.getSdkAgreement());
        GlobalParams.ttAppId = nullToEmpty(info.getTtAppId());
        GlobalParams.ttChannelId = nullToEmpty(info.getTtChannelId());
        GlobalParams.gdtUid = nullToEmpty(info.getGdtUid());
        GlobalParams.gdtAppKey = nullToEmpty(info.getGdtAppKey());
        GlobalParams.bdAppId = nullToEmpty(info.getBdAppId());
        GlobalParams.bdAppKey = nullToEmpty(info.getBdAppKey());
        GlobalParams.ucAppId = nullToEmpty(info.getUcAppId());
        GlobalParams.ucAppName = nullToEmpty(info.getUcAppName());
        GlobalParams.ucChannelId = nullToEmpty(info.getUcChannelId());
        GlobalParams.ksAppId = nullToEmpty(info.getKsAppId());
        GlobalParams.ksAppName = nullToEmpty(info.getKsAppName());
        GlobalParams.ksChannelId = nullToEmpty(info.getKsChannelId());
        GlobalParams.parameterOne = nullToEmpty(info.getAdParameterOne());
        GlobalParams.parameterTwo = nullToEmpty(info.getAdParameterTwo());
        GlobalParams.parameterThree = nullToEmpty(info.getAdParameterThree());
        GlobalParams.parameterFour = nullToEmpty(info.getAdParameterFour());
        GlobalParams.parameterFive = nullToEmpty(info.getAdParameterFive());
        GlobalParams.versionName = nullToEmpty(info.getVersionName());
        GlobalParams.versionCode = nullToEmpty(info.getVersionCode());
        // ANDROID_ID when present, otherwise an id kept in preferences (see deviceId).
        GlobalParams.deviceId = deviceId(activity);
        FusionUtil fusion = FusionUtil.getInstance();
        // The channel parameters are checked and the channel SDK initialised before the init
        // request is posted.
        OtherUtils.getInstance().checkFusionParameter(fusion.channelNum);
        fusion.fusionInit(activity.getApplicationContext(), activity, fusion.src, fusion.channelNum, fusion.appId, fusion.appKey, fusion.fusionSign);
        // With WY_BASE_URL missing, baseUrl is "", so the address becomes just "sdk/init".
        HttpManager.getInstance().post(GlobalParams.baseUrl + "sdk/init", RequestBodyBuilder.getInstance().buildInitBody(),
                new Answer<ResultInitBody>(ResultInitBody.class, callBackListener) {
                    @Override
                    void answer(ResultInitBody result) {
                        // Success needs status "ok" and an api_list. Otherwise onFail gets the
                        // server's msg, or the network-error text when msg is empty (Answer.fail).
                        if (!"ok".equals(result.getStatus()) || result.getApi_list() == null) {
                            fail(result.getMsg());
                            return;
                        }
                        LogUtil.log("init ok, app " + GlobalParams.appId + ", device " + GlobalParams.deviceId);
                        // afterInit runs before onSuccess, so GlobalParams.apiList is already set
                        // when the game reacts by calling login.
                        afterInit(activity, result);
                        // The status passed here is always "ok", because any other status returned
                        // early above.
                        callBackListener.onSuccess(result.getStatus());
                    }
                });
    }

    private static void afterInit(Activity activity, ResultInitBody result) {
        GlobalParams.apiList = result.getApi_list();
        GlobalParams.extend = result.getExtend();
        GlobalParams.service = result.getService();
        // With no extend in the answer, activate and serverEventList keep their earlier values.
        if (result.getExtend() != null) {
            GlobalParams.activate = nullToEmpty(result.getExtend().getReport_activate());
            GlobalParams.serverEventList = result.getExtend().getTt_key_events();
        }
        // getApi_list is not null here, because init's answer returns early otherwise.
        GlobalParams.baseUrlSubscribe = nullToEmpty(result.getApi_list().getSubscribe());
        SharedPrefUtils.getInstance().putString("BaseUrlSubscribe", GlobalParams.baseUrlSubscribe);
        if (result.getService() != null) {
            GlobalParams.userCenterUrl = nullToEmpty(result.getService().getUrl());
        }
        // Theme colors from the answer go to WyConstant, and a missing one becomes "".
        WyConstant.backgroundColor = nullToEmpty(result.getBackground_color());
        WyConstant.textColor = nullToEmpty(result.getText_color());
        WyConstant.themeColor = nullToEmpty(result.getTheme_color());
        // The helper reports a value it finds to id_report; a failure still brings the fallback reader's value.
        new OaidHelper().initSdk(activity, new CallBackListener<String>() {
            @Override
            public void onSuccess(String oaid) {
                GlobalParams.oaid = nullToEmpty(oaid);
            }

            @Override
            public void onFail(String msg) {
                // On failure GlobalParams.oaid is left as it was; only oaidFallback is set.
                GlobalParams.oaidFallback = nullToEmpty(WyConstant.thirdPartyOaid);
            }
        });
        FusionUtil.getInstance().fusionAfterInit();
        // Only when runtimeFlag is "test": the banner shows state "0", then frame "1" if
        // phone-state permission is missing, else frame "2" if storage permission is missing; at
        // most one of the two.
        if ("test".equals(ResUtil.runtimeFlag)) {
            TestFrameManager banner = TestFrameManager.getInstance().attach(activity).show("0");
            if (!granted(activity, Manifest.permission.READ_PHONE_STATE)) {
                banner.showFrame("1");
            } else if (!granted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                banner.showFrame("2");
            }
        }
    }

    /**
     * Guest login unless the channel SDK logs in itself (it answers through FusionUtil.xxLogin).
     */
    public static void login(Activity activity, final CallBackListener<WyUserInfo> callBackListener) {
        // Stored before anything else, even when the channel SDK takes over the login.
        WyMiddle.sLoginCallbackListener = callBackListener;
        // true means the channel SDK logs in itself, and this method does nothing more.
        if (FusionUtil.getInstance().fusionLogin(activity)) {
            return;
        }
        // Without a successful init there is no guest address, so the caller fails at once with
        // the wy_api_not_init text.
        if (GlobalParams.apiList == null) {
            callBackListener.onFail(str("wy_api_not_init"));
            return;
        }
        // "guest" is the registerType that fusionRegister receives when the account is new.
        postLogin(GlobalParams.apiList.getLogin_guest(), RequestBodyBuilder.getInstance().buildLoginBody(), "guest", callBackListener);
    }

    /**
     * Trades a channel SDK's login for the SDK's own account.
     */
    public static void fusionSdkLogin(String src, String appId, String fusionUserId, String fusionToken,
                                      ReqLoginOauthUserExtend extend, CallBackListener<WyUserInfo> callBackListener) {
        // Stored before the apiList check, so it is replaced even when this call fails at once.
        sCallBackListenerFusionSdkLogin = callBackListener;
        LogUtil.log("fusion login, channel " + src + " app " + appId + " user " + fusionUserId);
        if (GlobalParams.apiList == null) {
            callBackListener.onFail(str("wy_api_not_init"));
            return;
        }
        // The channel name src is also the registerType reported for a new account.
        postLogin(GlobalParams.apiList.getLogin(), RequestBodyBuilder.getInstance().buildLoginBody(src, fusionUserId, fusionToken, extend), src, callBackListener);
    }

    /**
     * Shared by guest and channel login. On status "ok" with a uid, it stores uid and token, sets
     * the WyMiddle flags, retries the push subscription when GlobalParams.isSubscribe is set,
     * shows the ball and notifies the channel SDK. For is_new "1" it also reports a registration,
     * and then hands WyUserInfo to the caller.
     */
    private static void postLogin(String url, RequestBody body, final String registerType, final CallBackListener<WyUserInfo> callBackListener) {
        HttpManager.getInstance().post(url, body, new Answer<ResultLoginBody>(ResultLoginBody.class, callBackListener) {
            @Override
            void answer(ResultLoginBody result) {
                // An "ok" answer without a uid also counts as a failure.
                if (!"ok".equals(result.getStatus()) || TextUtils.isEmpty(result.getUid())) {
                    fail(result.getMsg());
                    return;
                }
                GlobalParams.uid = result.getUid();
                GlobalParams.token = nullToEmpty(result.getToken());
                // Set before showCenterBall below, which does nothing while the flag is false.
                WyMiddle.sIsLoginSuccess = true;
                WyMiddle.sIsLogout = false;
                LogUtil.log("login ok, uid " + GlobalParams.uid);
                WyMqttService.isSub(result);
                if (GlobalParams.isSubscribe) {
                    WyMqttService.getInstance().retrySubscribe(GlobalParams.uid, GlobalParams.token);
                }
                WyMiddle.showCenterBall();
                FusionUtil.getInstance().fusionLogin();
                if ("1".equals(result.getIs_new())) {
                    FusionUtil.getInstance().fusionRegister(registerType, GlobalParams.uid);
                }
                // onSuccess comes last, so the game sees GlobalParams and WyMiddle already in the
                // logged-in state.
                callBackListener.onSuccess(new WyUserInfo(GlobalParams.uid, GlobalParams.token));
            }
        });
    }

    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        sSwitchAccountListener = listener;
    }

    public static void logout(Activity activity) {
        // Undoes what login set: uid and token emptied, subscription off and disconnected, ball
        // removed rather than hidden so the next login builds a new one, channel SDK logged out.
        // The switch-account listener, if set, hears of it last.
        GlobalParams.uid = "";
        GlobalParams.token = "";
        GlobalParams.isSubscribe = false;
        WyMiddle.sIsLoginSuccess = false;
        WyMiddle.sIsLogout = true;
        WyMqttService.getInstance().disconnect();
        WyMiddle.removeCenterBall();
        FusionUtil.getInstance().fusionLogout(activity);
        LogUtil.log("logout");
        if (sSwitchAccountListener != null) {
            sSwitchAccountListener.onLogout();
        }
    }

    /**
     * Opens the user-center sidebar on the given page of the user-center address.
     */
    public static void openUserCenterSidebar(final String page) {
        WyMiddle.runOnUi(() -> {
            String url = GlobalParams.userCenterUrl;
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(page)) {
                // With no user-center address or no page, the address is passed unchanged.
                // Otherwise page is appended as a query parameter, so an address ending /center
                // with page "pay" becomes /center?page=pay, and one that already has a query gets
                // &page=pay.
                url = Uri.parse(url).buildUpon().appendQueryParameter("page", page).build().toString();
            }
            CenterMagnetView.showUserCenter(url, "");
        });
    }

    public static void commitRoleInfo(WyRoleInfo roleInfo) {
        // The server report and the channel call are independent; the server's answer is only
        // logged.
        postRole(roleInfo, "commit");
        FusionUtil.getInstance().fusionSendRoleInfo(roleInfo);
    }

    public static void createRoleInfo(WyRoleInfo roleInfo) {
        postRole(roleInfo, "create");
        FusionUtil.getInstance().fusionCreateRole(roleInfo);
    }

    public static void enterGame(WyRoleInfo roleInfo) {
        postRole(roleInfo, "enter");
        FusionUtil.getInstance().fusionEnterGame(roleInfo);
    }

    private static void postRole(WyRoleInfo roleInfo, final String type) {
        // Before init nothing is sent to the server, but the caller still forwards the role to the
        // channel SDK.
        if (GlobalParams.apiList == null) {
            LogUtil.error("role " + type + ": " + str("wy_api_not_init"));
            return;
        }
        // Passed no listener, so a failure is only logged by Answer.fail.
        HttpManager.getInstance().post(GlobalParams.apiList.getRole(), RequestBodyBuilder.getInstance().buildRoleBody(roleInfo, type),
                new Answer<ResultBaseBody>(ResultBaseBody.class, null) {
                    @Override
                    void answer(ResultBaseBody result) {
                        LogUtil.log("role " + type + ": " + result.getStatus() + " " + nullToEmpty(result.getMsg()));
                    }
                });
    }

    /**
     * Creates the order unless the channel SDK pays itself; only a paid order is a success.
     */
    public static void pay(Activity activity, final WyPayInfo payInfo, final CallBackListener<String> callBackListener) {
        // true means the channel SDK handles payment, and the game's listener is not called here.
        if (FusionUtil.getInstance().fusionPayAction(activity, payInfo)) {
            return;
        }
        if (GlobalParams.apiList == null) {
            callBackListener.onFail(str("wy_api_not_init"));
            return;
        }
        HttpManager.getInstance().post(GlobalParams.apiList.getOrder(), RequestBodyBuilder.getInstance().buildOrderBody(payInfo),
                new Answer<ResultOrderBody>(ResultOrderBody.class, callBackListener) {
            @Override
            void answer(ResultOrderBody result) {
                // Only pay_status "paid" counts as success. The channel SDK is then told the order
                // id, uid and amount, after the game's onSuccess.
                if ("paid".equals(result.getPay_status())) {
                    callBackListener.onSuccess(result.getOrder_id());
                    FusionUtil.getInstance().fusionPayAction(result.getOrder_id(), GlobalParams.uid, payInfo.getOrderAmount());
                } else {
                    LogUtil.log("order " + result.getOrder_id() + " " + result.getStatus() + " " + result.getPay_status());
                    // Failure text is msg, else pay_status, else "unpaid". For example, an empty
                    // msg with pay_status "pending" gives "pending".
                    String msg = !TextUtils.isEmpty(result.getMsg()) ? result.getMsg() : result.getPay_status();
                    callBackListener.onFail(TextUtils.isEmpty(msg) ? "unpaid" : msg);
                }
            }
        });
    }

    /**
     * The channel SDK's exit dialog, else the SDK's own confirm dialog.
     */
    public static void exit(final Activity activity, final OnExitListener listener) {
        // true means the channel SDK ran its own exit flow.
        if (FusionUtil.getInstance().exitGame(activity)) {
            return;
        }
        WyMiddle.runOnUi(() -> {
            // A dialog already showing for this same activity is left alone. Otherwise a new
            // dialog is built and the reference replaced.
            if (sExitDialog != null && sExitDialog.isShowing() && sExitDialog.getOwnerActivity() == activity) {
                return;
            }
            sExitDialog = new CommonDialog(activity, true, ResUtil.getIdentifier("wy_my_dialog", "style"), str("wy_api_exit_message"),
                    new CommonDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            // Both buttons close the dialog. Only confirm tells the channel SDK
                            // and then the game's listener to exit.
                            dialog.dismiss();
                            if (confirm) {
                                FusionUtil.getInstance().fusionExitGame(activity);
                                listener.onExit();
                            }
                        }
                    }).setTitle(str("wy_warm_prompt")).setPositiveButton(str("wy_game_confirm")).setNegativeButton(str("wy_api_cancel"));
            // The owner is recorded so the check above can tell dialogs of different activities
            // apart.
            sExitDialog.setOwnerActivity(activity);
            sExitDialog.show();
        });
    }

    /**
     * Parses the answer as type; no answer, bad JSON or a failed call go to fail's onFail (if any).
     */
    private abstract static class Answer<R> extends WyObserver<ResponseBody> {
        private final Class<R> type;
        /**
         * May be null, as for role reports, and failures are then only logged.
         */
        private final CallBackListener<?> failListener;

        Answer(Class<R> type, CallBackListener<?> failListener) {
            this.type = type;
            this.failListener = failListener;
        }

        abstract void answer(R result);

        /**
         * Shared by answer bodies and by the no-result and error paths. An empty or null msg
         * becomes the wy_net_work_error text.
         */
        void fail(String msg) {
            LogUtil.error("request failed: " + msg);
            if (failListener != null) {
                failListener.onFail(failMsg(msg));
            }
        }

        @Override
        public void onNext(ResponseBody body) {
            // super keeps the body, and getBody reads it straight away, once per answer.
            super.onNext(body);
            R result = getBody(type);
            // Null means no readable body or JSON that did not parse. It is reported with the
            // network-error text.
            if (result == null) {
                fail(null);
            } else {
                answer(result);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A null exception message also ends up as the network-error text.
            fail(e.getMessage());
        }
    }

    /**
     * ANDROID_ID, else a random id made once and kept in the preferences.
     */
    private static String deviceId(Context context) {
        // A null or empty ANDROID_ID falls through to the stored id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = SharedPrefUtils.getInstance().getString("wy_device_id");
        // A random UUID is generated only when none is stored; later calls find the saved value.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SharedPrefUtils.getInstance().putString("wy_device_id", id);
        }
        return id;
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static String failMsg(String msg) {
        // Null or empty becomes the wy_net_work_error string resource.
        return TextUtils.isEmpty(msg) ? str("wy_net_work_error") : msg;
    }

    private static String str(String name) {
        return ResUtil.getString(ResUtil.getResId(name, "string"));
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
