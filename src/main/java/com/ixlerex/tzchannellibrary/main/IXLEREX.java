/*
 * A singleton that the host activity drives. It forwards Android lifecycle events to WySDK, starts
 * SDK init in onCreate, logs in once init succeeds, and passes login, account-switch, exit and
 * goods results on to the registered ISDKListener. The uid from a successful login is kept in
 * userId and set on every role report sent after it. Login results are dropped while no listener
 * is set, and role reports sent before a login carry a null uid.
 */
package com.ixlerex.tzchannellibrary.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.ixlerex.tzchannellibrary.channelsdk.SDKExit;
import com.ixlerex.tzchannellibrary.channelsdk.SDKLogin;
import com.ixlerex.tzchannellibrary.channelsdk.SDKPay;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IExitListener;
import com.ixlerex.tzchannellibrary.channelsdk.listener.ILoginListener;
import com.ixlerex.tzchannellibrary.ixlerex.listener.ISDKListener;
import com.ixlerex.tzchannellibrary.util.SystemUtil;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.api.listener.SwitchAccountListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//SDKMain
public class IXLEREX {
    /**
     * The field is static, so every caller shares one userId and one listener.
     */
    private static IXLEREX instance;
    private String userId;
    private ISDKListener listener;

    public static IXLEREX getInstance() {
        if (instance == null) {
            instance = new IXLEREX();
        }
        return instance;
    }

    /**
     * This replaces any earlier listener, so only the activity that registered last receives
     * results.
     */
    public void setListener(ISDKListener listener) {
        this.listener = listener;
    }

    /**
     * SDKApplication calls this application-level hook, and it does nothing. The setup work is in
     * the private sdkInit(Activity) overload.
     */
    public void sdkInit(Application application){

    }

    public void Login(final Activity activity) {
        SDKLogin.ucSdkLogin(activity, new ILoginListener() {
            @Override
            public void LoginSuccess(String uid, String accessToken, String none) {
                if (listener != null) {
                    // userId is recorded only when a listener is present, so a login that finishes
                    // before setListener leaves role reports without a uid.
                    userId = uid;
                    listener.LoginSuccess(uid, accessToken, none);
                }
            }

            @Override
            public void LoginFail(String msg, int code) {
                if (listener != null) {
                    listener.LoginFail(msg, code);
                }
            }
        });

        //切换账号监听
        WySDK.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void onLogout() {
                // An SDK-side logout reaches the game as ReLoginSuccess with an empty uid and
                // token instead of new credentials.
                listener.ReLoginSuccess("", "");
            }
        });
    }

    /**
     * 打开用户中心侧边栏
     */
    public void red() {
        WySDK.openUserCenterSidebar("red");
    }

    /**
     * 切换账号
     *
     * @param activity
     */
    public void switchAccount(final Activity activity) {
        // The method logs out first and then starts a fresh login, which registers the
        // switch-account listener again. userId changes only if the new login succeeds.
        WySDK.logout(activity);
        Login(activity);
    }

    /**
     * 角色信息上报
     *
     * @param activity
     * @param roleInfo
     */
    public void roleUpgrade(Activity activity, String roleInfo) {
        try {
            // roleInfo is a JSON string, and malformed input throws JSONException so nothing is
            // committed. Missing keys become empty strings, so a payload without guanqia, for
            // example, still commits with guanqia empty.
            JSONObject data = new JSONObject(roleInfo);
            WyRoleInfo wyRoleInfo = new WyRoleInfo();
            wyRoleInfo.setUid(userId);
            wyRoleInfo.setGameServerId(data.optString("area_id"));//区服id
            wyRoleInfo.setGameServerName(data.optString("server_name"));//区服名称
            wyRoleInfo.setRoleLev(data.optString("level"));//角色等级
            wyRoleInfo.setRoleName(data.optString("role_nick"));//角色名称
            wyRoleInfo.setRoleId(data.optString("role_id"));//角色id
            // The map keys power, guanqia and finish_count are the names the SDK receives. Their
            // values come from the input keys fight_value, guanqia and finish_count.
            Map<String, Object> ext_use = new HashMap<>();
            ext_use.put("power", data.optString("fight_value"));//角色战力
            ext_use.put("guanqia", data.optString("guanqia"));//当前关卡
            ext_use.put("finish_count", data.optString("finish_count"));//完成成就数量
            wyRoleInfo.setExtend(ext_use);//扩展字段
            WySDK.commitRoleInfo(wyRoleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 支付
     *
     * @param order
     */
    public void pay(final Activity activity, String order) {
        // The order string is passed unchanged to SDKPay, which parses it.
        SDKPay.pay(activity, order, null);
    }

    /**
     * 角色信息上报
     *
     * @param activity
     * @param roleInfo
     */
    public void reportUserData(Activity activity, JSONObject roleInfo) {
        // optInt gives 0 when is_reg is absent or not numeric, so only a value of 1 (number or
        // "1") calls createRoleInfo before enterGame. Any other value calls only enterGame.
        // Because roleInfo is already parsed, this method has no JSONException path.
        int is_reg = roleInfo.optInt("is_reg");//是否创建角色
        //创建角色
        WyRoleInfo wyRoleInfo = new WyRoleInfo();
        wyRoleInfo.setUid(userId);
        wyRoleInfo.setGameServerId(roleInfo.optString("area_id"));//区服id
        wyRoleInfo.setGameServerName(roleInfo.optString("server_name"));//区服名称
        wyRoleInfo.setRoleLev(roleInfo.optString("level"));//角色等级
        wyRoleInfo.setRoleName(roleInfo.optString("role_nick"));//角色名称
        wyRoleInfo.setRoleId(roleInfo.optString("role_id"));//角色id
        Map<String, Object> ext_use = new HashMap<>();
        ext_use.put("power", roleInfo.optString("fight_value"));//角色战力
        ext_use.put("guanqia", roleInfo.optString("guanqia"));//当前关卡
        ext_use.put("finish_count", roleInfo.optString("finish_count"));//完成成就数量
        wyRoleInfo.setExtend(ext_use);//扩展字段
        if (is_reg == 1) {
            WySDK.createRoleInfo(wyRoleInfo);
        }
        //进入游戏
        WySDK.enterGame(wyRoleInfo);

    }


    public void setSDKInfo(String data) {

    }

    public void goodMiss(String data) {

    }

    public boolean goodsLssue(String data) {
        // The raw data string goes in as the listener's second argument, the other two are empty,
        // and the method returns true whatever the listener does.
        listener.goodsLssue("", data, "");
        return true;
    }

    public void onBackPressed(Activity activity) {
        //退出游戏
        SDKExit.sdkExit(activity, new IExitListener() {
            @Override
            public void exitListener() {
                // When the SDK confirms exit, the whole process ends with status 0 instead of just
                // finishing the activity.
                System.exit(0);
            }
        });

    }

    public void onCreate(Activity activity) {
        WySDK.onCreate(activity);
        // This call resolves to the private sdkInit(Activity) overload because an Activity is not
        // an Application. WySDK.onCreate has already run by this point.
        sdkInit(activity);
    }

    private void sdkInit(final Activity activity) {
        // SystemUtil looks up the app id under the key APP_ID.
        final String appId = SystemUtil.getId(activity, "APP_ID");
        SystemUtil.getId(activity, "APP_SECRET");
        WySDK.init(appId, activity, new CallBackListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Login starts automatically only after a successful init. A failed init starts no
                // login and sends no listener callback.
                Login(activity);
            }

            @Override
            public void onFail(String s) {
                //初始化失败
            }
        });
    }


    /**
     * Each of these lifecycle hooks passes straight through to the WySDK method of the same name.
     * SDKBaseActivity calls each one from the matching Activity callback.
     */
    public void onStart(Activity activity) {
        WySDK.onStart(activity);
    }

    public void onResume(Activity activity) {
        WySDK.onResume(activity);
    }

    public void onPause(Activity activity) {
        WySDK.onPause(activity);
    }

    public void onStop(Activity activity) {
        WySDK.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        WySDK.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        WySDK.onRestart(activity);
    }

    /**
     * The method is protected, and SDKBaseActivity can reach it because both classes are in the
     * same package.
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WySDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    protected void onNewIntent(Activity activity, Intent newIntent) {
        WySDK.onNewIntent(activity, newIntent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WySDK.onConfigurationChanged(activity, newConfig);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        WySDK.onWindowFocusChanged(activity, hasFocus);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the other forwards, this one does not pass the activity to the SDK.
        WySDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
