/*
 * Obtains the device OAID through the miitmdid SDK's MdidSdkHelper, with OaidReader as a fallback
 * source, and hands the result to a stored callback, WyConstant and a server report. loadNativeLib
 * runs first and decides from the ABI whether the native library loads. initCert then initialises
 * OaidReader and the certificate and calls initSdk. initSdk registers this object as listener, so
 * the id arrives through onSupport, which routes it to onOaidSuccess; an empty id or any setup
 * failure goes to onOaidFailure instead. libLoaded, certInit and the callback are static and
 * shared by all instances.
 */
package com.lorlenix.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.WyConstant;
import com.lorlenix.sdk.fusion.Api;
import com.lorlenix.sdk.utils.oaid.OaidReader;
import com.lorlenix.sdk.utils.oaid.OaidSupportChecker;

public class OaidHelper implements IIdentifierListener {
    public boolean enableOaid = true;
    //判断是否支持OAID
    private boolean isSupported = false;
    //判断是否打开了"限制广告追踪"
    private boolean isLimited = false;
    //判断是否支持动态权限申请
    private boolean isSupportPermission = false;
    //获取本地的oaid
    public static String getOaid() {
        // Asks the OaidReader fallback only when OaidSupportChecker reports support; a non-empty
        // id is also stored in WyConstant.thirdPartyOaid, and any exception is swallowed and gives
        // "".
        String oaid = "";
        try {
            if (OaidSupportChecker.isSupported(ResUtil.getContext())) {
                String oaid2 = OaidReader.getOaid(ResUtil.getContext());
                if (!TextUtils.isEmpty(oaid2))
                    WyConstant.thirdPartyOaid = oaid2;
                oaid = oaid2;
                LogUtil.log("oaid2:"+oaid2);
            }
        } catch (Exception e) {
        }
        return oaid;
    }
    //上报oaid
    private void reportOaid(@NonNull String oaid) {
        Api.getInstance().fusionIdReport("oaid", oaid);
    }

    private boolean setLimited(boolean limited) {
        isLimited = limited;
        return limited;
    }

    /**
     * Must run before initCert and initSdk, which take the failure path while libLoaded is false.
     * The "x86" test already covers x86_64 names. libLoaded becomes true only after loadLibrary
     * returns; a load failure propagates as an Error.
     */
    public static void loadNativeLib() {
        String abi = AbiUtils.getAbi();
        LogUtil.log("abi:"+abi);
        if (abi.contains("x86") || abi.contains("x86_64")) {
            libLoaded = false;
            LogUtil.log("oaid 2.5.1 not support x86 or x86_64");
        } else {
            System.loadLibrary("msaoaidsec");
            libLoaded = true;
        }
    }

    private static boolean libLoaded;
    private static boolean certInit;

    private static CallBackListener<String> oaidCallback;


    /**
     * Records the error, then prefers the fallback id: if getOaid returns one, it is reported and
     * passed to onFail; otherwise onFail receives the error text. getOaid is called up to three
     * times here, each time querying OaidReader again.
     */
    private void onOaidFailure(String error) {
        LogUtil.log(error);
        WyConstant.oaidError = error;
        if (!TextUtils.isEmpty(getOaid())){
            reportOaid(OaidHelper.getOaid());
            if (oaidCallback != null)
                oaidCallback.onFail(getOaid());
        }else {
            if (oaidCallback != null)
                oaidCallback.onFail(error);
        }
    }

    private boolean setSupported(boolean supported) {
        isSupported = supported;

        return supported;
    }

    private void onOaidSuccess(String oaid) {
        WyConstant.oaid = oaid;
        if (oaidCallback != null)
            oaidCallback.onSuccess(oaid);
        reportOaid(oaid);
    }


    private void setSupportPermission (boolean supportPermission) {
        isSupportPermission = supportPermission;
    }

    /**
     * certInit is static, so once a certificate has been accepted, later calls return right after
     * OaidReader.init. An empty WyConstant.oaidCert leaves certInit false and leads to the failure
     * path. On success initSdk runs with a null callback, which keeps any callback stored earlier.
     */
    public void initCert(Context context) {
        try{
            // Requires an Application context; any other context makes the cast throw, which is
            // caught and logged. Runs first, so the fallback reader is ready on x86 and for the
            // failure path below.
            OaidReader.init((Application)context);
        }catch(Exception e){
            LogUtil.log("第三方oaid初始化异常："+e);
        }
        if (certInit || !libLoaded)
            return;

        if (!TextUtils.isEmpty(WyConstant.oaidCert))
            certInit = MdidSdkHelper.InitCert(context,WyConstant.oaidCert);
        if (!certInit)
            onOaidFailure("oaid 2.5.1 cert init failed");
        else
            initSdk(context, null);
    }

    /**
     * A null callback keeps the one stored before. If InitSdk throws an Error, it is printed and
     * code stays 0, which lands in the default branch with no callback fired.
     */
    public void initSdk(Context context, CallBackListener<String> callback) {
        if (callback!=null)
            oaidCallback = callback;
        if (!libLoaded) {
            onOaidFailure("oaid 2.5.1 error:not support x86 or x86_64");
            return;
        }
        if (!certInit) {
            onOaidFailure("oaid 2.5.1 cert init failed");
            return;
        }
        int code = 0;
        try {
            code = MdidSdkHelper.InitSdk(context, enableOaid, true, false, false, this);
            LogUtil.log("oaid 2.5.1 code:" +code);
        } catch (Error e) {
        	e.printStackTrace();
        }

        // For the failure codes, onSupport is first fed a freshly built IdSupplierImpl, then
        // onOaidFailure runs. The two result codes logged as sync and async do nothing here, since
        // the id is delivered through onSupport.
        IdSupplier supplier = new IdSupplierImpl();
        // result codes returned by InitSdk
        switch (code) {
            case 1008616:
                LogUtil.log("oaid cert not init or check not pass");
                onSupport(supplier);
                onOaidFailure("oaid cert not init or check not pass");
                break;
            case 1008612:
                LogUtil.log("oaid device not supported");
                onSupport(supplier);
                onOaidFailure("oaid device not supported");
                break;
            case 1008613:
                LogUtil.log("oaid failed to load config file");
                onSupport(supplier);
                onOaidFailure("oaid failed to load config file");
                break;
            case 1008611:
                LogUtil.log("oaid manufacturer not supported");
                onSupport(supplier);
                onOaidFailure("oaid manufacturer not supported");
                break;
            case 1008615:
                LogUtil.log("oaid sdk call error");
                onSupport(supplier);
                onOaidFailure("oaid sdk call error");
                break;
            case 1008614:
                LogUtil.log("oaid result delay (async)");
                break;
            case 1008610:
                LogUtil.log("oaid result ok (sync)");
                break;
            default:
                LogUtil.log("oaid getDeviceIds: unknown code: " + code);
                break;
        }
    }

    /**
     * A null supplier returns silently, so no callback fires. The flags are assigned, then stored
     * again through the setters with the same values, before the id goes to oaidListener.
     */
    @Override
    public void onSupport(IdSupplier param) {
        if (param == null) {
            return;
        }

        isSupported = param.isSupported();
        isLimited = param.isLimited();
        isSupportPermission = param.isSupportRequestOAIDPermission();
        setSupported(isSupported);
        setLimited(isLimited);
        setSupportPermission(isSupportPermission);

        oaidListener.onOaid(param.getOAID());

    }

    /**
     * A non-empty id is stored, reported and also passed to WyMiddle.setFusionOaid; an empty one
     * becomes the "oaid is empty" failure.
     */
    private final OaidCallback oaidListener = new OaidCallback() {
        @Override
        public void onOaid(@NonNull String oaid) {

            LogUtil.log("oaid: " + oaid);

            if (!TextUtils.isEmpty(oaid)) {
                onOaidSuccess(oaid);
                WyMiddle.setFusionOaid(oaid);
            } else {
                OaidHelper.this.onOaidFailure("oaid is empty");
            }

        }
    };

    private interface OaidCallback{
        void onOaid(@NonNull String oaid);
    }
}
