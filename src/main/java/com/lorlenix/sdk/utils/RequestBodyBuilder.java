package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.info.WyRoleInfo;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.net.req.ReqFusionIdReport.ReqFusionIdReportBody;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitBody;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitExtend;
import com.lorlenix.sdk.net.req.ReqLogin.Oauth.ReqLoginOauthUserExtend;
import com.lorlenix.sdk.net.req.ReqLogin.ReqLoginBody;
import com.lorlenix.sdk.net.req.ReqNotifyServer.ReqNotifyServerBody;
import com.lorlenix.sdk.net.req.ReqOrder.ReqOrderBody;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyApp;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyDevice;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodyPublic;
import com.lorlenix.sdk.net.req.ReqPublicBody.ReqBodySdk;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * JSON request bodies; each carries the app, device and sdk blocks taken from GlobalParams at the
 * time of the call.
 */
public class RequestBodyBuilder {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final RequestBodyBuilder INSTANCE = new RequestBodyBuilder();

    public static RequestBodyBuilder getInstance() {
        return INSTANCE;
    }

    public RequestBody buildInitBody() {
        return withPublic(new ReqInitBody(buildInitExtend()));
    }

    public RequestBody buildLoginBody() {
        return withPublic(new ReqLoginBody());
    }

    public RequestBody buildLoginBody(String src, String fusionUserId, String fusionToken, ReqLoginOauthUserExtend extend) {
        return withPublic(new ReqLoginBody(src, fusionUserId, fusionToken, extend));
    }

    public RequestBody buildRoleBody(WyRoleInfo info, String type) {
        return withPublic("type", type, "role", info);
    }

    public RequestBody buildOrderBody(WyPayInfo info) {
        return withPublic(new ReqOrderBody(GlobalParams.uid, GlobalParams.token, info));
    }

    public RequestBody build(ReqNotifyServerBody body) {
        return withPublic(body);
    }

    public RequestBody buildSubscribeBody(String uid, String token) {
        return withPublic("uid", uid, "token", token);
    }

    public RequestBody buildTestReportBody(String type, String json) {
        return withPublic("type", type, "data", json);
    }

    public RequestBody buildIdReportBody(String type, String value) {
        ReqFusionIdReportBody body = new ReqFusionIdReportBody();
        body.setApp(app());
        body.setDevice(device());
        body.setSdk(sdk());
        body.setId_type(type);
        body.setId_value(value);
        body.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
        return toBody(body);
    }

    private RequestBody withPublic(ReqBodyPublic body) {
        body.setPublic(app(), device(), sdk());
        return toBody(body);
    }

    /**
     * The common blocks plus two top-level fields; a null value is left out, as in the beans.
     */
    private RequestBody withPublic(String key1, Object value1, String key2, Object value2) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("app", app());
        body.put("device", device());
        body.put("sdk", sdk());
        body.put(key1, value1);
        body.put(key2, value2);
        return toBody(body);
    }

    private RequestBody toBody(Object body) {
        return RequestBody.create(JSON, JsonUtil.toJson(body));
    }

    private ReqBodyApp app() {
        return new ReqBodyApp(GlobalParams.appId, GlobalParams.appSecret, GlobalParams.campaignId, GlobalParams.versionId,
                GlobalParams.packageId, ResUtil.getContext().getPackageName(), GlobalParams.versionName, GlobalParams.versionCode);
    }

    private ReqBodyDevice device() {
        return new ReqBodyDevice(GlobalParams.deviceId, oaid(), Build.MODEL, Build.BRAND, Build.VERSION.RELEASE);
    }

    private ReqBodySdk sdk() {
        return new ReqBodySdk(GlobalParams.sdkVersion, FusionUtil.getInstance().channelNum);
    }

    private static String oaid() {
        return TextUtils.isEmpty(GlobalParams.oaid) ? GlobalParams.oaidFallback : GlobalParams.oaid;
    }

    /**
     * Device dump for init; identifiers the SDK has no permission or source for (IMEI, MEID, phone,
     * location, VAID) are left out.
     */
    private ReqInitExtend buildInitExtend() {
        Context context = ResUtil.getContext();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int[] size = AbiUtils.getScreenSize(context);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        ReqInitExtend extend = new ReqInitExtend();
        extend.setAdid(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        extend.setModel(Build.MODEL);
        extend.setBrand(Build.BRAND);
        extend.setVendor(Build.MANUFACTURER);
        extend.setProduct(Build.PRODUCT);
        extend.setName(Build.DEVICE);
        extend.setHardware(Build.HARDWARE);
        extend.setOs("android");
        extend.setOsv(Build.VERSION.RELEASE);
        extend.setScreen(size[0] + "x" + size[1]);
        extend.setDpi_x(String.valueOf(dm.xdpi));
        extend.setDpi_y(String.valueOf(dm.ydpi));
        extend.setScale(String.valueOf(dm.density));
        extend.setCpu_arch(AbiUtils.getAbi());
        extend.setCpu_core(String.valueOf(Runtime.getRuntime().availableProcessors()));
        extend.setLang(Locale.getDefault().getLanguage());
        extend.setLandscape(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0");
        extend.setNetwork(network != null && network.isConnected() ? String.valueOf(network.getTypeName()).toLowerCase(Locale.ROOT) : "none");
        extend.setOaid(oaid());
        extend.setMac(ChannelInfo.getInstance().getMacAddress2());
        extend.setUdid(GlobalParams.deviceId);
        extend.setVersion(GlobalParams.sdkVersion);
        return extend;
    }
}
