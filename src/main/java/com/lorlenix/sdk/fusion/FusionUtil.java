/*
 * Connects the host SDK's fusion hooks to the ByteDance AppLog analytics library, through one
 * lazily created shared instance. fusionAfterInit decides whether AppLog is started, based on
 * GlobalParams.activate and the configured app and channel ids. It records the outcome in
 * isFusionInit, which fusionLogin, the string form of fusionPayAction, fusionRegister,
 * fusionLogEvent and logEvent check before sending anything to AppLog. Most outcomes are also sent
 * to Api.testReport as small Gson-built JSON strings tagged with src. xxLogin exchanges a channel
 * login for a platform user through WySDK and hands the result to WyMiddle's login listener.
 */
package com.lorlenix.sdk.fusion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.req.ReqNotifyServer.ReqNotifyServerBody;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginUserOauthUser;
import com.lorlenix.sdk.net.result.ResultNotifyCheckOrder.ResultNotifyCheckOrderBody;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.utils.HttpManager;
import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.RequestBodyBuilder;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.ToastUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionUtil extends FusionSupport {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FusionUtil sInstance = null;

    /**
     * Compared as a string: "3" makes isChannelPackage true and "0" makes isOriginalPackage true,
     * so the default "2" makes both false.
     */
    public String channelNum = "2";//渠道包编码
    public String appId = "";
    public String appKey = "";
    /**
     * Sent as the source argument of fusionSdkLogin and as the "channel" field of every testReport
     * payload built here.
     */
    public String src = "toutiao";
    public String fusionSign = "";
    public boolean isShowFloat = true;//是否显示悬浮窗
    public boolean isShowBindMobileOrRealName = false;//联运sdk界面的浮标，绑定手机号与绑定实名界面是否显示

    public String serverNotifyUrl = "";//传给cp发货使用的url
    public ResultLoginUserOauthUser resultLoginUserOauthUser = null;//联运渠道的用户信息
    /**
     * Set by fusionInit and fusionLogin(Activity); fusionAfterInit tries it first when choosing
     * the activity handed to AppLog.init.
     */
    private Activity mainActivity;

    /**
     * Written only by fusionAfterInit, and false until that method succeeds; every AppLog report
     * in this class checks it first.
     */
    private boolean isFusionInit = false;

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating one.
     */
    public static FusionUtil getInstance(){
        if (sInstance == null) {
            synchronized (FusionUtil.class) {
                if (sInstance == null) {
                    sInstance = new FusionUtil();
                }
            }
        }

        return sInstance;
    }

    /**
     * 联运sdk登录成功后去中台账号体系中换取用户信息
     * @param fusionUserId 联运登录接口中返回的userId
     * @param fusionToken 联运登录接口中返回的token
     */
    @Override
    public void xxLogin(String fusionUserId,String fusionToken){
        // No setter is called on this extension object before it is passed to fusionSdkLogin.
        ReqLoginOauthUserExtend reqLoginOauthUserExtend = new ReqLoginOauthUserExtend();

        // The caller learns the outcome only through WyMiddle.sLoginCallbackListener; if that
        // listener is null, success or failure is only logged.
        WySDK.fusionSdkLogin(src, appId, fusionUserId, fusionToken, reqLoginOauthUserExtend, new CallBackListener<WyUserInfo>() {
            @Override
            public void onSuccess(final WyUserInfo obj) {
                if(WyMiddle.sLoginCallbackListener != null){
                    WyMiddle.sLoginCallbackListener.onSuccess(obj);
                }
                LogUtil.logError("登录成功");
            }

            @Override
            public void onFail(String error) {
                if(WyMiddle.sLoginCallbackListener != null){
                    WyMiddle.sLoginCallbackListener.onFail(error);
                }
                LogUtil.logError(error);
            }
        });
    }


    @Override
    public void callBackCp(UserInfo exUserInfo) {
        // Both the listener and the user must be non-null, otherwise nothing is delivered; only
        // uid and token are copied into the new WyUserInfo.
        if(WySDK.sCallBackListenerFusionSdkLogin!= null && exUserInfo!= null){
            WyUserInfo  userInfo = new WyUserInfo(exUserInfo.getUid(), exUserInfo.getToken());
            WySDK.sCallBackListenerFusionSdkLogin.onSuccess(userInfo);
        }

    }

    @Override
    public void setOaid(String oaid) {

    }

    /**
     * Uses getMethod, which sees public methods including inherited ones. A public method named
     * beanName that takes exactly one Map, or no arguments, counts as supported. For example,
     * "fusionLogEvent" is true, while "fusionOnResume" (takes an Activity) is false.
     */
    @Override
    public boolean isSupportFunction(String beanName) {
        try {
            getClass().getMethod(beanName, Map.class);
            return true;
        } catch (NoSuchMethodException e) {

        }

        try {
            getClass().getMethod(beanName);
            return true;
        } catch (NoSuchMethodException e) {

        }
        return false;
    }

    @Override
    public boolean isChannelSdk(String beanName) {
        // True when beanName is a fully qualified class name that Class.forName can load; loading
        // also runs that class's static initializer.
        try {
            Class.forName(beanName);
            return true;
        } catch (ClassNotFoundException e) {

        }
        return false;
    }

    @Override
    public boolean isChannelPackage() {
        return channelNum.equals("3");
    }

    @Override
    public boolean isOriginalPackage() {
        return channelNum.equals("0");
    }

    @Override
    public void fusionInit(Context context, Activity activity, String src,  String channelNum, String appId, String appKey, String fusionSign) {
        // Only the activity is kept; the other arguments are ignored, so fields such as appId and
        // src keep their current values.
        this.mainActivity = activity;
    }

    @Override
    public void fusionAssemblyRuleInit(Context context, String src, String channelNum, String appId, String appKey, String fusionSign) {

    }

    /**
     * Has three outcomes, each reported to testReport under "init": AppLog started (result
     * "success"), ids missing (result "fail" with both ids), or activate not "1" (result "fail"
     * with the activate value). It must run before the login, payment, register and event hooks,
     * which skip AppLog while isFusionInit is false.
     */
    @Override
    public void fusionAfterInit() {
        // Initialisation runs only when activate is exactly "1"; a null activate takes the else branch.
        if("1".equals(GlobalParams.activate)){
            String sTtAppId = GlobalParams.ttAppId;
            String sTtChannelId = GlobalParams.ttChannelId;

            // TextUtils.isEmpty treats null and "" alike, so either missing id sends control to
            // the failure branch.
            if(!TextUtils.isEmpty(sTtAppId) && !TextUtils.isEmpty(sTtChannelId) ){
                final InitConfig config = new InitConfig(sTtAppId, sTtChannelId);//appId 和channelId
                config.setUriConfig(0);
                config.setImeiEnable(false);
                // 打开自动采集
                config.setAutoTrackEnabled(true);
                config.setLogEnable(false);
                config.setEnablePlay(true);
                // A static AppLog setting, applied here before AppLog.init is called below.
                AppLog.setEncryptAndCompress(true);

                BDConvert.getInstance().init(ResUtil.getContext(), AppLog.getInstance());

                // The activity is chosen in this order: the one stored by fusionInit or
                // fusionLogin, then WyMiddle.mainActivity, then the tracker's top activity. If
                // none exists, the context-only AppLog.init overload is used.
                Activity activity = null;
                if (mainActivity != null) {
                    activity = mainActivity;
                } else if (WyMiddle.mainActivity != null) {
                    activity = WyMiddle.mainActivity;
                } else if (ActivityTracker.getInstance().getTopActivity() != null) {
                    activity = ActivityTracker.getInstance().getTopActivity();
                }
                if (activity != null) {
                    AppLog.init(ResUtil.getContext(), config, activity);
                } else {
                    AppLog.init(ResUtil.getContext(), config);
                }
                // Set only after AppLog.init has returned, so the reporting hooks never reach
                // AppLog before it has been initialised here.
                isFusionInit = true;
                LogUtil.log("toutiao_6.16.9_init success");
                JsonObject jsonParam = new JsonObject();
                jsonParam.addProperty("channel", src);
                jsonParam.addProperty("result", "success");
                String requestParam = new Gson().toJson(jsonParam);
                Api.getInstance().testReport("init", requestParam);
            }else {
                isFusionInit = false;
                LogUtil.log("toutiao_6.16.9_init error");

                JsonObject jsonParam = new JsonObject();
                jsonParam.addProperty("channel", src);
                jsonParam.addProperty("result", "fail");
                jsonParam.addProperty("sTtAppId", GlobalParams.ttAppId);
                jsonParam.addProperty("sTtChannelId", GlobalParams.ttChannelId);
                String requestParam = new Gson().toJson(jsonParam);
                Api.getInstance().testReport("init", requestParam);
            }
        }else {
            isFusionInit = false;
            LogUtil.log("toutiao_6.16.9_init error,activate is null");

            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("channel", src);
            jsonParam.addProperty("result", "fail");
            jsonParam.addProperty("ReportActivate", GlobalParams.activate);
            String requestParam = new Gson().toJson(jsonParam);
            Api.getInstance().testReport("init", requestParam);
        }
    }

    @Override
    public void fusionLogin(){
        // The user id sent to AppLog is whatever GlobalParams.uid holds at this moment, so the
        // platform login must have filled it first.
        if(isFusionInit){
            GameReportHelper.onEventLogin("", true);
            AppLog.setUserUniqueID(GlobalParams.uid);
            LogUtil.log("toutiao login:" + GlobalParams.uid);
        }else {
            LogUtil.log("toutiao login error");
        }
    }

    @Override
    public boolean fusionLogin(Activity activity) {
        // Only remembers the activity for a later fusionAfterInit; returning false leaves the
        // login itself to the caller.
        this.mainActivity = activity;
        return false;
    }

    @Override
    public boolean fusionPayAction(Activity activity, WyPayInfo wyPayInfo) {
        return false;
    }

    /**
     * 角色信息上传接口，起名，选区，选服等
     */
    @Override
    public void fusionSendRoleInfo(WyRoleInfo roleInfo) {

    }

    /**
     * 选区选服
     */
    @Override
    public void fusionSelectServer(String account,String serverCode,String serverName) {
    }

    /**
     * 创建角色上报
     */
    @Override
    public void fusionCreateRole(WyRoleInfo roleInfo) {
    }

    /**
     * 进入游戏上报
     */
    @Override
    public void fusionEnterGame(WyRoleInfo roleInfo) {
    }

    /**
     * 登出
     */
    @Override
    public void fusionLogout(Activity activity) {
    }

    /**
     * 退出游戏提示
     */
    @Override
    public boolean exitGame(Activity activity) {
        return false;
    }

    /**
     * 退出游戏后的操作
     */
    @Override
    public void fusionExitGame(Activity activity) {
    }

    /**
     * 支付上报
     */
    @Override
    public void fusionPayAction(String orderId, String uid, String amount) {
        // Every branch reports the order to testReport. "payment" is used only when the AppLog
        // purchase call completed; "payment_error" is used when AppLog is not initialised or
        // anything threw.
        if(isFusionInit){
            try{
                // The amount is parsed as a double and truncated toward zero: "6.99" becomes 6 and
                // "0.5" becomes 0. A null or non-numeric amount throws and lands in the catch
                // below.
                int payment = Double.valueOf(amount).intValue();

                // Only the quantity 1, the success flag true and the truncated amount are filled;
                // the other purchase fields are passed as null.
                GameReportHelper.onEventPurchase(null, null, null,
                        1, null, null,
                        true, payment);
                LogUtil.log("tt reported:" + payment);

                JsonObject jsonParam = new JsonObject();
                jsonParam.addProperty("channel", src);
                jsonParam.addProperty("uid", uid);
                jsonParam.addProperty("amount", amount);
                jsonParam.addProperty("orderId", orderId);
                String requestParam = new Gson().toJson(jsonParam);
                Api.getInstance().testReport("payment", requestParam);
            }catch (Exception e){
                JsonObject jsonParam = new JsonObject();
                jsonParam.addProperty("channel", src);
                jsonParam.addProperty("uid", uid);
                jsonParam.addProperty("amount", amount);
                jsonParam.addProperty("orderId", orderId);
                String requestParam = new Gson().toJson(jsonParam);
                Api.getInstance().testReport("payment_error", requestParam);
                LogUtil.log("toutiaoPay error");
            }
        }else {
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("channel", src);
            jsonParam.addProperty("uid", uid);
            jsonParam.addProperty("amount", amount);
            jsonParam.addProperty("orderId", orderId);
            String requestParam = new Gson().toJson(jsonParam);
            Api.getInstance().testReport("payment_error", requestParam);
            LogUtil.log("toutiao Pay error");
        }
    }

    /**
     * 注册上报
     */
    @Override
    public void fusionRegister(String registerType, String uid) {
        // The registration is always reported to testReport, under "register" after the AppLog
        // call or under "register_error" when AppLog is not initialised.
        if(isFusionInit){
            GameReportHelper.onEventRegister(registerType, true);
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("channel", src);
            jsonParam.addProperty("uid", uid);
            jsonParam.addProperty("registerType", registerType);
            String requestParam = new Gson().toJson(jsonParam);
            Api.getInstance().testReport("register", requestParam);
            LogUtil.log("toutiao register");
        }else {
            JsonObject jsonParam = new JsonObject();
            jsonParam.addProperty("channel", src);
            jsonParam.addProperty("uid", uid);
            jsonParam.addProperty("registerType", registerType);
            String requestParam = new Gson().toJson(jsonParam);
            Api.getInstance().testReport("register_error", requestParam);
            LogUtil.log("toutiao register error");
        }
    }

    @Override
    public void fusionLogEvent(Map<String, Object> map) {
        // For each name in GlobalParams.serverEventList, looks at map entries whose key is exactly
        // "toutiao". A list value is checked item by item, and any other value by its toString.
        // Example: server list ["lv10","pay1"] and map {"toutiao": ["lv10","x"]} send
        // logEvent("lv10") once. A name repeated in either collection is sent once per match.
        if(isFusionInit){
            List<String> serverEventList = GlobalParams.serverEventList;
            // A null or empty server list or map stops here; the log shows which of the two was
            // non-empty.
            if(serverEventList == null || serverEventList.size() <= 0 || map == null || map.size() <= 0){
                LogUtil.log("fusionLogEvent error:map or list is not empty? "+(map!=null && map.size()>0) +" " + (serverEventList!=null && serverEventList.size()>0) );
                return;
            }

            Iterator<String> iterator = GlobalParams.serverEventList.iterator();
            while (iterator.hasNext()){
                String ttEvent =  iterator.next();
                LogUtil.log("fusionLogEvent server key:"+ttEvent);

                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    String key = entry.getKey();
                    LogUtil.log("fusionLogEvent cp key:"+key);
                    // Entries under any other key are ignored, so only values filed under this key
                    // can trigger a report.
                    if("toutiao".equals(key)){//匹配上,上报
                        Object value = entry.getValue();
                        if(value instanceof List){
                            List<Object> list = (List<Object>) value;
                            for (Object obj:list) {
                                LogUtil.log("fusionLogEvent cp: " + key + " " + obj.toString());
                                if(obj.toString().equals(ttEvent)){
                                    logEvent(obj.toString());
                                }
                            }

                        }else{//value不是列表
                            String obj = value.toString();
                            LogUtil.log("fusionLogEvent cp value: "  + key + " " + obj);
                            if(obj.equals(ttEvent)){
                                logEvent(obj);
                            }
                        }
                    }
                }

            }
        }else {
            LogUtil.log("fusionLogEvent error:ttSdk is not initialized");
        }
    }

    @Override
    public void fusionSdkReportData(Activity activity) {
        // Opens a warning dialog, and its listener runs the check. It requires an oaid (primary or
        // fallback), an initialised AppLog, and a Hume channel of "bytedance_hume". When all hold,
        // it sends a test registration, then 5 seconds later a purchase of 6, and then a
        // completion dialog. Otherwise it shows a dialog naming the failed condition.
        CommonDialog commonDialog = new CommonDialog(activity,
                true,
                ResUtil.getIdentifier("wy_my_dialog", "style"),
                "注意：且此工具仅作为辅助检测使用，并非正式的sdk检测流程，因此本检测方式只适用于辅助已通过sdk检测过的线上产品使用，未通过正常流程检测的产品请勿使用此工具过检测，避免出现数据异常！！！",
                new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (!TextUtils.isEmpty(GlobalParams.oaid)
                                || !TextUtils.isEmpty(GlobalParams.oaidFallback)) {
                            if (isFusionInit
                                    && getOtherChannelId(ResUtil.getContext()).equals("bytedance_hume")) {
                                GameReportHelper.onEventRegister("AccountTest", true);
                                LogUtil.log("注册已上报");
                                ToastUtil.show("注册已上报");
                                // Handler() uses the calling thread's Looper, so the delayed
                                // purchase runs on that thread; dismissing the dialog below does
                                // not cancel it.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GameReportHelper.onEventPurchase(null, null, null,
                                                1, null, null,
                                                true, 6);
                                        LogUtil.log("付费已上报");
                                        showDialog(activity, "付费已上报，sdk检测完成！！！");
                                    }
                                }, 5 * 1000);
                            } else {
                                showDialog(activity, "注册上报失败：头条sdk是否初始化：" + isFusionInit + ",Channel为:" + getOtherChannelId(ResUtil.getContext()));
                            }
                        } else {
                            showDialog(activity, "当前设备oaid为空，不支持sdk检测，请更换设备！！！");
                        }
                        // Runs after showDialog, so a result dialog is already opened before this
                        // warning dialog closes.
                        dialog.dismiss();
                    }
                }
        ).setPositiveButton("开启检测").setTitle(ResUtil.getString(ResUtil.getIdentifier("wy_warm_prompt", "string")));

        commonDialog.show();
    }

    /**
     * Shows a one-button dialog whose only action is to close itself; it is used for every message
     * in the report-data check.
     */
    private void showDialog(Activity activity, String msg) {
        CommonDialog commonDialog = new CommonDialog(activity,
                true,
                ResUtil.getIdentifier("wy_my_dialog", "style"),
                msg,
                new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        dialog.dismiss();
                    }
                }
        ).setPositiveButton(ResUtil.getString(ResUtil.getIdentifier("wy_game_confirm", "string"))).setTitle(ResUtil.getString(ResUtil.getIdentifier("wy_warm_prompt", "string")));

        commonDialog.show();
    }

    /**
     * 上报联运事件
     */
    private void logEvent(String eventName){
        // Every matched name is sent under the single AppLog v3 event "game_addiction", with the
        // name in the "event" property. If put fails, the event is still sent with an empty
        // property object.
        String msg = "";

        if(isFusionInit){
            JSONObject property = new JSONObject();
            try {
                property.put("event", eventName);
            } catch (JSONException e) {
                LogUtil.log("fusionLogEvent json error:" + e);
                e.printStackTrace();
            }
            AppLog.onEventV3("game_addiction", property);
            msg = "fusionLogEvent report v3:" + eventName;
        }else{
            msg = "fusionLogEvent error:ttSdk is not initialized";
        }
        LogUtil.log(msg);
    }

    /**
     * 发货通知，此方法为中台通知联运服务器使用
     */
    @Override
    public void fusionNotifyServer(String orderId) {
        // A null or empty order id sends no request and calls neither result hook.
        if(!TextUtils.isEmpty(orderId)){
            ReqNotifyServerBody reqNotifyServerBody = new ReqNotifyServerBody();
            reqNotifyServerBody.setOrderId(orderId);

            HttpManager.getInstance().request(
                    RequestBodyBuilder.getInstance().build(reqNotifyServerBody),
                    new WyObserver<ResponseBody>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull ResponseBody obj) {
                            super.onNext(obj);
                            try{
                                // string() reads the body once. A status of "ok" leads to
                                // fusionNotifyResultSuccess; any other status, an unparsable body,
                                // a null status or a read error leads to fusionNotifyResultFail.
                                String responseStr = obj.string();
                                ResultNotifyCheckOrderBody  result = JsonUtil.fromJson(responseStr, ResultNotifyCheckOrderBody.class);
                                if(result != null){
                                    if(result.getStatus().equals("ok")){//发货成功
                                        fusionNotifyResultSuccess();
                                    }else{//发货失败
                                        fusionNotifyResultFail();
                                    }
                                }else{//发货失败
                                    fusionNotifyResultFail();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                fusionNotifyResultFail();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Network or stream errors also end in fusionNotifyResultFail, so each
                            // request that gets a body or an error calls exactly one result hook.
                            super.onError(e);
                            e.printStackTrace();
                            fusionNotifyResultFail();
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }
                    });
        }
    }

    @Override
    public void fusionNotifyResultSuccess() {

    }

    @Override
    public void fusionNotifyResultFail() {

    }

    @Override
    public void fusionShowAds(final Activity activity, String width, String height) {

    }

    @Override
    public void fusionOnResume(Activity activity) {
        // Logs only the Hume channel and version for the given activity; no AppLog call is made on
        // resume.
        LogUtil.log("tt onResume channel:" + HumeSDK.getChannel(activity) + "   version:" + HumeSDK.getVersion());
    }

    @Override
    public void fusionOnStart(Activity activity) {

    }

    @Override
    public void fusionOnPause(Activity activity) {

    }

    @Override
    public void fusionOnStop(Activity activity) {

    }

    @Override
    public void fusionOnDestroy(Activity activity) {

    }

    @Override
    public void fusionOnRestart(Activity activity) {

    }

    @Override
    public void fusionOnNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void fusionOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void fusionOnConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void fusionOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void fusionOnCreate(Activity activity) {

    }

    @Override
    public void fusionOnWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public boolean isPermissionShow() {
        return false;
    }

    /**
     * Returns "" rather than null when Hume has no channel, so callers such as fusionSdkReportData
     * can call equals on the result directly.
     */
    @Override
    public String getOtherChannelId(Context context) {
        String other = HumeSDK.getChannel(context);
        HumeSDK.getVersion();
        if(TextUtils.isEmpty(other)){
            return "";
        }
        return other;
    }
}
