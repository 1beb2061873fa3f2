/*
 * Carries device attributes for an init request as string fields with plain accessors, and builds
 * a multi-line text in toString. That text mixes some of this object's fields with values read at
 * call time from GlobalParams, FusionUtil and AbiUtils. Two calls can therefore return different
 * text if those shared values change between them. The channel number held by FusionUtil decides
 * which extra block of GlobalParams values goes at the end.
 */
package com.lorlenix.sdk.net.req.ReqInit;

import android.text.TextUtils;

import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.utils.AbiUtils;

public class ReqInitExtend {

    /**
     * Every attribute is a String, even numeric-looking ones such as the DPI values, CPU core
     * count and coordinates. No setter parses or checks its input, so any format, empty string or
     * null is stored and returned as given.
     */
    private String adid;
    private String brand;
    private String cpu_arch;
    private String cpu_core;
    private String dpi_x;
    private String dpi_y;
    private String hardware;
    private String imei;
    private String imei2;
    private String landscape;
    private String lang;
    private String latitude;
    private String longitude;
    private String mac;
    private String meid;
    private String meid2;
    private String model;
    private String name;
    private String network;
    private String oaid;
    private String os;
    private String osv;
    private String phone;
    private String product;
    private String scale;
    private String screen;
    private String simulator;
    private String udid;
    private String vaid;
    private String vendor;
    private String version;
    private String wifi;

    public String getAdid() {
        return adid;
    }

    public String getBrand() {
        return brand;
    }

    public String getCpu_arch() {
        return cpu_arch;
    }

    public String getCpu_core() {
        return cpu_core;
    }

    public String getDpi_x() {
        return dpi_x;
    }

    public String getDpi_y() {
        return dpi_y;
    }

    public String getHardware() {
        return hardware;
    }

    public String getImei() {
        return imei;
    }

    public String getImei2() {
        return imei2;
    }

    public String getLandscape() {
        return landscape;
    }

    public String getLang() {
        return lang;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMac() {
        return mac;
    }

    public String getMeid() {
        return meid;
    }

    public String getMeid2() {
        return meid2;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOs() {
        return os;
    }

    public String getOsv() {
        return osv;
    }

    public String getPhone() {
        return phone;
    }

    public String getProduct() {
        return product;
    }

    public String getScale() {
        return scale;
    }

    public String getScreen() {
        return screen;
    }

    public String getSimulator() {
        return simulator;
    }

    public String getUdid() {
        return udid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getVendor() {
        return vendor;
    }

    public String getVersion() {
        return version;
    }

    public String getWifi() {
        return wifi;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCpu_arch(String cpu_arch) {
        this.cpu_arch = cpu_arch;
    }

    public void setCpu_core(String cpu_core) {
        this.cpu_core = cpu_core;
    }

    public void setDpi_x(String dpi_x) {
        this.dpi_x = dpi_x;
    }

    public void setDpi_y(String dpi_y) {
        this.dpi_y = dpi_y;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setLandscape(String landscape) {
        this.landscape = landscape;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setMeid2(String meid2) {
        this.meid2 = meid2;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public void setSimulator(String simulator) {
        this.simulator = simulator;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    /**
     * Only imei, imei2, meid, adid, mac, model, screen, hardware, cpu_core, cpu_arch and osv come
     * from this object. Fields such as brand, lang, latitude or wifi are not printed. The oaid
     * line reads GlobalParams, not this object's oaid field. A null field shows up as the text
     * null, because string concatenation converts it.
     */
    @Override
    public String toString() {

        // Every switch branch assigns this, including default, so it is always set before the
        // return uses it.
        String extProperty;

        // This is read on every call rather than cached, so the appended block follows the current
        // channel. Switching on a null String throws NullPointerException, so channelNum must be
        // set before this method runs.
        String channelNum = FusionUtil.getInstance().channelNum;

        // channel-specific parameters
        switch (channelNum) {
            // Each case appends lines in the same form as the main body: a blank line, a space,
            // then name='value'. The extra block therefore reads as part of one list.
            case "1":
                extProperty = "\n\n gdt_uid='" + GlobalParams.gdtUid + '\'' +
                        "\n\n gdt_appkey='" + GlobalParams.gdtAppKey + '\'';
                break;
            // For example, with channelNum "2" the result ends with two lines, tt_app_id and
            // tt_channel_id, each value wrapped in single quotes.
            case "2":
                extProperty = "\n\n tt_app_id='" + GlobalParams.ttAppId + '\'' +
                        "\n\n tt_channel_id='" + GlobalParams.ttChannelId + '\'';
                break;
            case "4":
                extProperty = "\n\n bd_app_id='" + GlobalParams.bdAppId + '\'' +
                        "\n\n bd_app_key='" + GlobalParams.bdAppKey + '\'';
                break;
            // The uc and ks branches each add three values, app id, app name and channel id. The
            // gdt, tt and bd branches add two.
            case "5":
                extProperty = "\n\n uc_app_id='" + GlobalParams.ucAppId + '\'' +
                        "\n\n uc_app_name='" + GlobalParams.ucAppName + '\'' +
                        "\n\n uc_channel_id='" + GlobalParams.ucChannelId + '\'';
                break;
            case "6":
                extProperty = "\n\n ks_app_id='" + GlobalParams.ksAppId + '\'' +
                        "\n\n ks_app_name='" + GlobalParams.ksAppName + '\'' +
                        "\n\n ks_channel_id='" + GlobalParams.ksChannelId + '\'';
                break;
            // Channel "9" appends five generic parameters, the longest block of any case.
            case "9":
                extProperty = "\n\n parameter_one='" + GlobalParams.parameterOne + '\'' +
                        "\n\n parameter_two='" + GlobalParams.parameterTwo + '\'' +
                        "\n\n parameter_three='" + GlobalParams.parameterThree + '\'' +
                        "\n\n parameter_four='" + GlobalParams.parameterFour + '\'' +
                        "\n\n parameter_five='" + GlobalParams.parameterFive + '\'';
                break;
            // Any other value, such as "3", "7", "8" or an unknown string, adds nothing. The
            // output then ends at the oneClick error line.
            default:
                extProperty = "";
                break;
        }

        // The oaid line shows GlobalParams.oaid unless it is null or empty, and then shows
        // oaidFallback instead. oaid2 falls back the same way to AbiUtils.getOaid2(). All three
        // one-click lines print the same oneClickLogin value. They differ only in a true or false
        // that tells whether the matching key string is non-empty, so the keys themselves never
        // appear in the text.
        return "devicesId='" + GlobalParams.deviceId + '\'' +
                "\n\n imei='" + imei + '\'' +
                "\n\n imei2='" + imei2 + '\'' +
                "\n\n meid='" + meid + '\'' +
                "\n\n adid='" + adid + '\'' +
                "\n\n oaid='" + (TextUtils.isEmpty(GlobalParams.oaid) ? GlobalParams.oaidFallback : GlobalParams.oaid) + '\'' +
                "\n\n oaid2='" + (TextUtils.isEmpty(GlobalParams.oaid2) ? AbiUtils.getOaid2() : GlobalParams.oaid2) + '\'' +
                "\n\n mac='" + mac + '\'' +
                "\n\n model='" + model + '\'' +
                "\n\n screen='" + screen + '\'' +
                "\n\n hardware='" + hardware + '\'' +
                "\n\n cpu_core='" + cpu_core + '\'' +
                "\n\n cpu_arch='" + cpu_arch + '\'' +
                "\n\n osv='" + osv + '\'' +
                "\n\n syOneClick='" + GlobalParams.oneClickLogin + "' key:'" + !TextUtils.isEmpty(GlobalParams.syOneClickKey) + '\'' +
                "\n\n aOneClick='" + GlobalParams.oneClickLogin + "' key:'" + !TextUtils.isEmpty(GlobalParams.aOneClickKey) + '\'' +
                "\n\n tOneClick='" + GlobalParams.oneClickLogin + "' key:'" + !TextUtils.isEmpty(GlobalParams.tOneClickKey) + '\'' +
                "\n\n oneClick error='" + GlobalParams.oneClickError + '\'' +
                extProperty;
    }
}
