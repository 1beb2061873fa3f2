/*
 * Builds one process-wide, lazily created set of channel and ad-network settings and exposes them
 * through getters, next to a few device and package lookups. The first getInstance runs loadConfig
 * once. loadConfig reads every value from a packed channel string obtained through MCPTool or,
 * when that is empty, WyMcpTool. For four identifiers it falls back to a properties file in the
 * assets whose name comes from a string resource. Keys, separators and defaults are all looked up
 * through ResUtil, so its context has to be available before the first getInstance call.
 */
package com.lorlenix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.lorlenix.multiChannelPackageTool.MCPTool;

import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Properties;

public class ChannelInfo {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ChannelInfo instance;
    private String versionId;
    private String campaignId;
    private String sdkVersion;
    private String packageId;
    private String sdkPrivacy;
    private String sdkAgreement;
    private String gdtUid;
    private String gdtAppKey;
    private String ttAppId;
    private String ttChannelId;
    private String bdAppId;
    private String bdAppKey;
    private String ucAppId;
    private String ucAppName;
    private String ucChannelId;
    private String ksAppId;
    private String ksAppName;
    private String ksChannelId;
    /**
     * Public and static, so every new instance overwrites them and any code can replace them; the
     * getAdParameter getters read these shared values, not per-instance state.
     */
    public static String adParameterOne;
    public static String adParameterTwo;
    public static String adParameterThree;
    public static String adParameterFour;
    public static String adParameterFive;


    private ChannelInfo() {
        loadConfig();
    }

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each building an instance and
     * running loadConfig twice.
     */
    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (ChannelInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    /**
     * Fills every field once. campaignId, versionId, packageId and sdkVersion take the packed
     * value first and consult the assets file only when that gave back the configured default and
     * the file exists. sdkPrivacy and sdkAgreement come only from the file. The ad-network ids
     * come only from the packed string and default to "". Each readChannelInfoFromMcp call fetches
     * and splits the packed string again.
     */
    private void loadConfig() {
        // Probed once up front so the later fallbacks never open a missing asset, which would
        // print an IOException each time.
        boolean channelInfoFileExists = hasChannelInfoFile();
        campaignId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_key_campaign_id", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        // Equality with the default is the "not found" signal, so a packed value that literally
        // equals the default text also triggers the file lookup.
        if (campaignId.equals(ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string"))) && channelInfoFileExists) {
            campaignId = readChannelInfoFromAssets(ResUtil.getString(ResUtil.getResId("wy_key_campaign_id", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        }

        versionId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_key_version_id", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        if (versionId.equals(ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string"))) && channelInfoFileExists) {
            versionId = readChannelInfoFromAssets(ResUtil.getString(ResUtil.getResId("wy_key_version_id", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        }

        packageId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_key_package_id", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        if (packageId.equals(ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string"))) && channelInfoFileExists) {
            packageId = readChannelInfoFromAssets(ResUtil.getString(ResUtil.getResId("wy_key_package_id", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        }

        sdkVersion = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_key_sdk_version", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        if (sdkVersion.equals(ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string"))) && channelInfoFileExists) {
            sdkVersion = readChannelInfoFromAssets(ResUtil.getString(ResUtil.getResId("wy_key_sdk_version", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        }

        // Without the file these two fields are never assigned, and their getters return null
        // rather than the default value.
        if (channelInfoFileExists) {
            sdkPrivacy = readChannelInfoFromAssets(ResUtil.getString(ResUtil.getResId("wy_key_sdk_privacy", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        }

        if (channelInfoFileExists) {
            sdkAgreement = readChannelInfoFromAssets(ResUtil.getString(ResUtil.getResId("wy_key_sdk_agreement", "string")), ResUtil.getString(ResUtil.getResId("wy_config_default_value", "string")));
        }
        // The empty-string default means a missing key yields "" here, not the config default used
        // for the identifiers above.
        gdtUid = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_gdt_uid", "string")), "");
        gdtAppKey = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_gdt_app_key", "string")), "");

        ttAppId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_tt_app_id", "string")), "");
        ttChannelId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_tt_channel_id", "string")), "");

        bdAppId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_bd_app_id", "string")), "");
        bdAppKey = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_bd_app_key", "string")), "");

        ucAppId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_uc_app_id", "string")), "");
        ucAppName = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_uc_app_name", "string")), "");
        ucChannelId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_uc_channel_id", "string")), "");

        ksAppId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_ks_app_id", "string")), "");
        ksAppName = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_ks_app_name", "string")), "");
        ksChannelId = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_ks_channel_id", "string")), "");

        adParameterOne = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_other_ad_parameter_one", "string")), "");
        adParameterTwo = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_other_ad_parameter_two", "string")), "");
        adParameterThree = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_other_ad_parameter_three", "string")), "");
        adParameterFour = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_other_ad_parameter_four", "string")), "");
        adParameterFive = readChannelInfoFromMcp(ResUtil.getString(ResUtil.getResId("wy_other_ad_parameter_five", "string")), "");
    }

    /**
     * Opens the named asset only to learn whether it exists; the stream is closed at once, and any
     * IOException, a missing file included, gives false.
     */
    private boolean hasChannelInfoFile() {
        boolean hasChannelInfoFile = false;
        AssetManager assetManager = ResUtil.getContext().getAssets();
        String channelInfoFileName = ResUtil.getString(ResUtil.getResId("wy_key_channel_info_file_name", "string"));
        InputStream is = null;
        try {
            is = assetManager.open(channelInfoFileName);
            is.close();
            hasChannelInfoFile = true;
        } catch (IOException e) {
            hasChannelInfoFile = false;
        }
        return hasChannelInfoFile;
    }

    /**
     * Loads the whole properties file on every call and returns the value for key. Because the
     * return sits in finally, the default wins whenever the result is null or empty: the key is
     * absent, the entry is blank, or opening or parsing failed. That return also discards any
     * other exception thrown in the try.
     */
    private String readChannelInfoFromAssets(String key, String defaultValue) {
        String resultValue = "";
        InputStream inputStream = null;
        Properties properties = null;
        try {
            properties = new Properties();
            AssetManager assetManager = ResUtil.getContext().getAssets();
            String channelInfoFileName = ResUtil.getString(ResUtil.getResId("wy_key_channel_info_file_name", "string"));
            inputStream = assetManager.open(channelInfoFileName);

            properties.load(inputStream);
            inputStream.close();

            resultValue = properties.getProperty(key);
        }
        catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (TextUtils.isEmpty(resultValue)) {
                return defaultValue;
            } else {
                return resultValue;
            }
        }
    }

    /**
     * Splits the packed string into entries on the separator resource, which String.split treats
     * as a regular expression. It returns the text after the first field separator in the first
     * entry containing key; with ";" and "=", "a=1;b=2" and key "b" give "2". The test is a
     * substring match, so key "id" also matches an entry "app_id=7". Exactly one character is
     * skipped after the field separator; if it is absent, indexOf gives -1 and the whole entry
     * comes back.
     */
    private String readChannelInfoFromMcp(String key, String defaultValue) {
        String mcpEncryptResult = MCPTool.a(ResUtil.getContext(), null, "");
        if (TextUtils.isEmpty(mcpEncryptResult))
            mcpEncryptResult = WyMcpTool.readChannelInfo(ResUtil.getContext(), null, "");
        String separator = ResUtil.getString(ResUtil.getResId("wy_channel_info_separator", "string"));
        String separatorMcp = ResUtil.getString(ResUtil.getResId("wy_separator", "string"));
        String[] mcpArray = mcpEncryptResult.split(separator);
        for (String entry : mcpArray) {
            if (entry.contains(key)) {
                return entry.substring(entry.indexOf(separatorMcp) + 1);
            }
        }
        return defaultValue;
    }
    /**
     * Formats the wlan0 hardware address as upper-case, colon-separated hex, so bytes 0x0A and
     * 0x1B give "0A:1B". A missing interface (getByName returns null), a null address or any other
     * exception switches to WifiInfo.getMacAddress. If that path hits a null, the initial
     * "02:00:00:00:00:00" is returned.
     */
    public String getMacAddress2() {
        String macAddress = "02:00:00:00:00:00";

        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] mac = networkInterface.getHardwareAddress();
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : mac) {
                stringBuilder.append(String.format("%02X:", b));
            }
            // Drops the colon appended after the last byte; an empty address leaves the builder
            // empty and the result "".
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            macAddress = stringBuilder.toString();
        } catch (Exception e) {
            WifiManager mWifiManager = (WifiManager) ResUtil.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            try {
                WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
                macAddress = mWifiInfo.getMacAddress();
            } catch (NullPointerException ne) {
            }
        }
        return macAddress;
    }

    public String getBdAppId() {
        return this.bdAppId;
    }
    /**
     * Reads a manifest meta-data value as text. Only Integer, String, Boolean and Float values are
     * converted; a missing key, a value of another type, absent meta-data or a failed lookup all
     * give "".
     */
    public String getMetaData(String key) {
        String msg = "";
        Context context = ResUtil.getContext();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                if (appInfo.metaData.get(key) instanceof Integer) {
                    msg = String.valueOf(appInfo.metaData.get(key));
                }else if (appInfo.metaData.get(key) instanceof String){
                    msg = String.valueOf(appInfo.metaData.get(key));
                }else if (appInfo.metaData.get(key) instanceof Boolean){
                    msg = appInfo.metaData.get(key).toString();
                }else if (appInfo.metaData.get(key) instanceof Float){
                    msg = appInfo.metaData.get(key).toString();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
    public String getBdAppKey() {
        return this.bdAppKey;
    }


    public String getGdtAppKey() {
        return this.gdtAppKey;
    }

    public String getGdtUid() {
        return this.gdtUid;
    }

    public String getKsAppId() {
        return this.ksAppId;
    }

    public String getKsAppName() {
        return this.ksAppName;
    }

    public String getKsChannelId() {
        return this.ksChannelId;
    }

    /**
     * These instance getters read the static ad parameters, so they return whatever was last
     * stored there, not necessarily what this instance loaded.
     */
    public String getAdParameterFive() {
        return this.adParameterFive;
    }
    public String getAdParameterFour() {
        return this.adParameterFour;
    }

    public String getAdParameterOne() {
        return this.adParameterOne;
    }

    public String getAdParameterThree() {
        return this.adParameterThree;
    }

    public String getAdParameterTwo() {
        return this.adParameterTwo;
    }
    public String getTtAppId() {
        return this.ttAppId;
    }

    public String getTtChannelId() {
        return this.ttChannelId;
    }

    public String getUcAppId() {
        return this.ucAppId;
    }

    public String getUcAppName() {
        return this.ucAppName;
    }

    public String getUcChannelId() {
        return this.ucChannelId;
    }

    /**
     * Queries the package manager on every call and turns the int versionCode into text by
     * concatenation, so 12 gives "12"; a failed lookup gives "".
     */
    public String getVersionCode() {
        String versionCode = "";
        try {
            PackageInfo packageInfo = ResUtil.getContext().getPackageManager().getPackageInfo(ResUtil.getContext().getPackageName(), 0);
            versionCode = "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns null when the manifest declares no version name, and "" only when the package lookup
     * fails.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageInfo = ResUtil.getContext().getPackageManager().getPackageInfo(ResUtil.getContext().getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public String getSdkAgreement() {
        return this.sdkAgreement;
    }

    public String getSdkPrivacy() {
        return this.sdkPrivacy;
    }

    /**
     * Passes ResUtil's flag straight through; it is not part of the loaded configuration.
     */
    public String getRuntimeFlag(){
        return ResUtil.runtimeFlag;
    }
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getPackageId() {
        return this.packageId;
    }

    public String getVersionId() {
        return versionId;
    }
}
