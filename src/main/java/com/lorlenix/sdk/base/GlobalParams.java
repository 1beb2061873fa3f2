/*
 * Keeps SDK settings and session values in public static fields, so the whole process shares a
 * single copy and the last write wins. Nothing here assigns them beyond their starting values.
 */
package com.lorlenix.sdk.base;

import com.lorlenix.sdk.net.result.ResultInit.ResultInitApiList;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitExtend;
import com.lorlenix.sdk.net.result.ResultInit.ResultInitService;

import java.util.List;

/**
 * Process-wide SDK state: channel config (ChannelInfo), manifest settings, the init and login
 * answers and the OAID. Strings start as "" so callers can call equals on them.
 */
public class GlobalParams {
    public static String appId = "", appSecret = "", baseUrl = "", campaignId = "", versionId = "", packageId = "";
    public static String sdkVersion = "", sdkPrivacy = "", sdkAgreement = "", versionName = "", versionCode = "";
    public static String deviceId = "", uid = "", token = "", oaid = "", oaid2 = "", oaidFallback = "", activate = "";
    public static String ttAppId = "", ttChannelId = "", gdtUid = "", gdtAppKey = "", gdtAppId = "", gdtSecret = "";
    public static String bdAppId = "", bdAppKey = "", ucAppId = "", ucAppName = "", ucChannelId = "";
    public static String ksAppId = "", ksAppName = "", ksChannelId = "", otherAppId = "";
    public static String parameterOne = "", parameterTwo = "", parameterThree = "", parameterFour = "", parameterFive = "";
    public static String baseUrlSubscribe = "", alertJumpUrl = "", userCenterUrl = "";
    public static String centerImageUrl = "", centerHideLeftImageUrl = "", centerHideRightImageUrl = "", redTipImageUrl = "";
    public static String syOneClickKey = "", aOneClickKey = "", tOneClickKey = "", oneClickError = "";
    /**
     * Primitives start at 0 and false rather than "", so an unset offset reads as zero and an
     * unset flag reads as off.
     */
    public static int redTipOffsetX, redTipOffsetY;
    public static boolean isSubscribe, oneClickLogin;
    /**
     * These four fields start null, unlike the strings, so a reader must check for null first, as
     * Api does with apiList before it fetches an endpoint URL.
     */
    public static List<String> serverEventList;
    public static ResultInitApiList apiList;
    public static ResultInitExtend extend;
    public static ResultInitService service;
}
