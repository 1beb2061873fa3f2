/*
 * Robolectric tests of channel setup and the ad SDK bridge. Before each test the server's current
 * test_report count is recorded and the AppLog recorder is cleared. After each test the OAID and
 * channel system properties are cleared and the server's activation answer is restored to 1. apk
 * writes a temporary zip whose comment carries the channel string and points sourceDir at it.
 * reports lists this test's test_report bodies as "type data" lines, and await idles until every
 * given fragment appears. The tests cover channel parsing, init parameter checks, the OAID
 * fallback, init, register, pay and event reports, channel login, order checks, the report dialog
 * and channel probes.
 */
package com.ixlerex.tzchannellibrary;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.google.gson.JsonObject;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.*;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.fusion.OtherUtils;
import com.lorlenix.sdk.net.req.ReqInit.ReqInitExtend;
import com.lorlenix.sdk.utils.ChannelInfo;
import com.lorlenix.sdk.utils.OaidHelper;
import com.lorlenix.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.zip.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChannelTest extends AppTestBase {
    /**
     * TT is a query-style fragment carrying the tt app id 111 and channel id 222. TO is the JSON
     * text that comes right after the opening brace of this channel's report data.
     */
    static final String TT = "tt_app_id=111&tt_channel_id=222", TO = "\"channel\":\"toutiao\",";
    final List<String> got = new ArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test_report count before the test, so reports() shows only this test's requests.
     */
    int base;

    @Before
    public void mark() {
        base = server.requests("test_report").size();
        AppLog.events.clear();
        AppLog.initCalls.clear();
        AppLog.userUniqueId = null;
    }

    @After
    public void unset() {
        System.clearProperty("device.oaid");
        System.clearProperty("hume.channel");
        server.setReportActivate("1");
    }

    PackageInfo pkg() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
    }

    /** APK = a zip with the channel string as comment (packer format when mcp). */
    void apk(String channel, boolean mcp) throws Exception {
        File f = File.createTempFile("apk", ".zip");
        f.deleteOnExit();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            z.putNextEntry(new ZipEntry("a"));
            z.closeEntry();
            // The packer form appends a char holding the channel's length, then NUL and the marker
            // MCPT. For "ab" that is "ab", then char 2, then "\0MCPT". A null channel leaves the
            // zip with no comment.
            if (channel != null) z.setComment(mcp ? channel + (char) channel.length() + "\0MCPT" : channel);
        }
        // Both copies are set. WyMcpTool reads context.getApplicationInfo().sourceDir, while the
        // other copy is the one the package manager returns.
        pkg().applicationInfo.sourceDir = f.getPath();
        app.getApplicationInfo().sourceDir = f.getPath();
    }

    /** New test_report requests as "type data" lines. */
    String reports() {
        List<JsonObject> l = server.requests("test_report");
        StringBuilder b = new StringBuilder();
        // subList from base skips the requests made before this test started.
        for (JsonObject o : l.subList(base, l.size())) b.append(s(o, "type")).append(' ').append(s(o, "data")).append('\n');
        return b.toString();
    }

    void await(String... parts) throws Exception {
        idleUntil(() -> {
            // reports() is rebuilt on every poll, so fragments may arrive in any order and in
            // separate requests.
            for (String p : parts) if (!reports().contains(p)) return false;
            return true;
        });
    }

    static ChannelInfo ci() throws Exception {
        Field f = ChannelInfo.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Clearing the singleton field makes getInstance build a new ChannelInfo, which reads the
        // APK set by the latest apk call.
        f.set(null, null);
        return ChannelInfo.getInstance();
    }

    static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    static JsonObject last(String ep) {
        List<JsonObject> l = server.requests(ep);
        // Returns the latest body sent to that endpoint. It throws if none has arrived yet.
        return l.get(l.size() - 1);
    }

    boolean logged(String s) {
        // Only messages logged under the WySDK tag count.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("WySDK")) if (i.msg.contains(s)) return true;
        return false;
    }

    <T> CallBackListener<T> cb(final List<String> l) {
        return new CallBackListener<T>() {
            public void onSuccess(T o) {
                // Results become strings: "ok uid token" for a WyUserInfo, "ok" plus the value
                // otherwise, and "fail" plus the message.
                l.add("ok " + (o instanceof WyUserInfo ? ((WyUserInfo) o).getUid() + " " + ((WyUserInfo) o).getToken() : o));
            }
            public void onFail(String e) {
                l.add("fail " + e);
            }
        };
    }

    @Test
    public void channelStringThenAssetsReachInit() throws Exception {
        PackageInfo p = pkg();
        p.versionName = "3.1";
        p.versionCode = 31;
        Bundle m = p.applicationInfo.metaData;
        m.putInt("I", 5);
        m.putBoolean("B", true);
        m.putFloat("F", 1.5f);
        m.putLong("L", 7L);
        // version_id default "0", sdk_version missing: assets
        apk("campaign_id=77&version_id=0&package_id=9&" + TT + "&other_ad_parameter_two=p2", true);
        launch();
        JsonObject a = last("init").getAsJsonObject("app");
        // Campaign 77 and package 9 come from the string; version_id reads 1 rather than the 0
        // given; the version name and code come from the PackageInfo set above.
        assertEquals("77 1 9 3.1 31 1.0.0", s(a, "campaign_id") + " " + s(a, "version_id") + " " + s(a, "package_id") + " "
                + s(a, "version_name") + " " + s(a, "version_code") + " " + s(last("init").getAsJsonObject("sdk"), "sdk_version"));
        assertEquals("111 222 p2 http://127.0.0.1:18765/privacy", GlobalParams.ttAppId + " " + GlobalParams.ttChannelId + " "
                + GlobalParams.parameterTwo + " " + GlobalParams.sdkPrivacy);
        ChannelInfo c = ChannelInfo.getInstance();
        // getMetaData returns text for the int, boolean and float entries. The long entry and the
        // missing key both give empty strings.
        assertEquals("5|wy-demo-secret|true|1.5||", c.getMetaData("I") + "|" + c.getMetaData("APP_SECRET") + "|"
                + c.getMetaData("B") + "|" + c.getMetaData("F") + "|" + c.getMetaData("L") + "|" + c.getMetaData("none"));
        // plain comment: WyMcpTool; no comment: assets only
        apk("campaign_id=55&tt_app_id=8", false);
        c = ci();
        // The plain comment yields campaign 55 and tt app 8, with version_id at 1.
        assertEquals("55 8 1", c.getCampaignId() + " " + c.getTtAppId() + " " + c.getVersionId());
        apk(null, false);
        c = ci();
        // With no comment, campaign_id is 1001 and the tt app id is empty.
        assertEquals("1001 ", c.getCampaignId() + " " + c.getTtAppId());
    }

    @Test
    public void initChecksChannelParameters() throws Exception {
        launch();
        // With no tt ids set, launch logs the TT parameter message.
        assertTrue(logged("TT参数异常"));
        GlobalParams.ttAppId = GlobalParams.ucAppId = "1";
        GlobalParams.ttChannelId = GlobalParams.bdAppId = "0";
        GlobalParams.gdtAppId = GlobalParams.gdtSecret = "g";
        FusionUtil.getInstance().appId = "0";
        StringBuilder out = new StringBuilder();
        // A "!" marks a channel whose check logs a message containing 参数. With the values set
        // above, that happens for 2, 4, 3, 9 and 7 but not for 1, 5 or 6.
        for (String c : new String[]{"2", "1", "4", "5", "6", "3", "9", "7"}) {
            ShadowLog.clear();
            OtherUtils.getInstance().checkFusionParameter(c);
            out.append(c).append(logged("参数") ? "!" : "-");
        }
        assertEquals("2!1-4!5-6!3-9!7!", out.toString());
    }

    @Test
    public void oaidFallbackIsReportedAndKept() throws Exception {
        // The device.oaid property supplies the fallback OAID. It is sent in id_report, kept in
        // oaidFallback, and placed in the guest login's device block.
        System.setProperty("device.oaid", "OAID-7");
        int n = server.requests("id_report").size();
        launch();
        idleUntil(() -> server.requests("id_report").size() > n);
        assertEquals("oaid OAID-7", s(last("id_report"), "id_type") + " " + s(last("id_report"), "id_value"));
        assertEquals("OAID-7", GlobalParams.oaidFallback);
        assertEquals("OAID-7", s(last("login_guest").getAsJsonObject("device"), "oaid"));
        System.clearProperty("device.oaid");
        // With the property cleared, this call's callback fails with a message that starts "oaid
        // 2.5.1".
        new OaidHelper().initSdk(activity, cb(got));
        assertEquals(1, got.size());
        assertTrue(got.get(0).startsWith("fail oaid 2.5.1"));
        // x86 (no native lib): the fallback still reaches this call's callback
        System.setProperty("device.oaid", "OAID-8");
        List<String> x = new ArrayList<>();
        ShadowBuild.setSupportedAbis(new String[]{"x86_64"});
        try {
            OaidHelper.loadNativeLib();
            new OaidHelper().initSdk(activity, cb(x));
        } finally {
            ShadowBuild.setSupportedAbis(new String[]{"armeabi-v7a"});
            OaidHelper.loadNativeLib();
        }
        // x holds only the fallback failure, and got still has its single earlier entry.
        assertEquals("[fail OAID-8] 1", x + " " + got.size());
    }

    @Test
    public void adSdkGetsInitLoginRegisterPayAndEvents() throws Exception {
        apk(TT, true);
        launch();
        // Waits for the successful init report before checking AppLog: one init naming the game
        // activity, the user id set to the SDK uid, and log_in as the first event.
        await("init {" + TO + "\"result\":\"success\"}");
        assertEquals(1, AppLog.initCalls.size());
        assertTrue(AppLog.initCalls.get(0).contains("activity=" + GameActivity.class.getName()));
        assertEquals(GlobalParams.uid, AppLog.userUniqueId);
        assertTrue(AppLog.events.get(0).startsWith("log_in "));
        AppLog.events.clear();
        FusionUtil f = FusionUtil.getInstance();
        f.fusionRegister("guest", "u1");
        // A numeric amount reports payment; "abc" reports payment_error.
        f.fusionPayAction("O1", "u1", "6.99");
        f.fusionPayAction("O2", "u1", "abc");
        Map<String, Object> m = new HashMap<>();
        // Only keys for this channel are used. A list sends each known name, so level_up is sent
        // and x is dropped, and "nope" is dropped too. The purchase amount 6.99 reaches AppLog as
        // 6.
        m.put("toutiao", Arrays.asList("level_up", "x"));
        m.put("other", "purchase");
        f.fusionLogEvent(m);
        f.fusionLogEvent(Collections.singletonMap("toutiao", "purchase"));
        f.fusionLogEvent(Collections.singletonMap("toutiao", "nope"));
        await("register {" + TO + "\"uid\":\"u1\",\"registerType\":\"guest\"}",
                "payment {" + TO + "\"uid\":\"u1\",\"amount\":\"6.99\",\"orderId\":\"O1\"}",
                "payment_error {" + TO + "\"uid\":\"u1\",\"amount\":\"abc\",\"orderId\":\"O2\"}");
        assertEquals("[register {\"method\":\"guest\",\"is_success\":true}, purchase {\"content_num\":1,\"is_success\":true,"
                + "\"currency_amount\":6}, game_addiction {\"event\":\"level_up\"}, game_addiction {\"event\":\"purchase\"}]",
                AppLog.events.toString());
    }

    @Test
    public void adSdkFailBranches() throws Exception {
        // With activation answered as 0, init reports fail and nothing reaches AppLog. Register
        // and pay then report errors.
        server.setReportActivate("0");
        apk(TT, true);
        launch();
        FusionUtil f = FusionUtil.getInstance();
        f.fusionRegister("guest", "u1");
        f.fusionPayAction("O1", "u1", "6");
        f.fusionLogEvent(Collections.singletonMap("toutiao", "purchase"));
        // Forcing activate to 1 with an empty tt channel id makes fusionAfterInit report fail
        // along with the ids it saw. fusionLogin adds no AppLog call.
        GlobalParams.activate = "1";
        GlobalParams.ttChannelId = "";
        f.fusionAfterInit();
        f.fusionLogin();
        await("init {" + TO + "\"result\":\"fail\",\"ReportActivate\":\"0\"}",
                "register_error {" + TO + "\"uid\":\"u1\"", "payment_error {" + TO + "\"uid\":\"u1\",\"amount\":\"6\"",
                "init {" + TO + "\"result\":\"fail\",\"sTtAppId\":\"111\",\"sTtChannelId\":\"\"}");
        assertEquals("[] []", AppLog.initCalls + " " + AppLog.events);
    }

    @Test
    public void channelLoginReachesListeners() throws Exception {
        launch();
        // Channel login sends src, the fusion user and the token to the login endpoint, then
        // answers the listener with the SDK's uid and token.
        WyMiddle.sLoginCallbackListener = cb(got);
        FusionUtil f = FusionUtil.getInstance();
        f.xxLogin("fu1", "ft1");
        idleUntil(() -> !got.isEmpty());
        JsonObject b = last("login");
        assertEquals("toutiao fu1 ft1", s(b, "src") + " " + s(b, "fusion_user_id") + " " + s(b, "fusion_token"));
        assertEquals("ok " + GlobalParams.uid + " " + GlobalParams.token, got.get(0));
        UserInfo u = new UserInfo();
        u.setUid("u9");
        u.setToken("t9");
        f.callBackCp(u);
        // A UserInfo reaches the listener as "ok u9 t9"; the null call adds no entry.
        f.callBackCp(null);
        // With apiList cleared, xxLogin fails immediately with the not-initialised message.
        GlobalParams.apiList = null;
        f.xxLogin("fu1", "ft1");
        assertEquals("[ok u9 t9, fail The SDK is not initialised yet]", got.subList(1, got.size()).toString());
    }

    @Test
    public void notifyServerChecksOrder() throws Exception {
        launch();
        // This subclass records which notify result is called, in order.
        FusionUtil f = new FusionUtil() {
            public void fusionNotifyResultSuccess() {
                got.add("ok");
            }
            public void fusionNotifyResultFail() {
                got.add("fail");
            }
        };
        List<String> pay = new ArrayList<>();
        WyPayInfo p = new WyPayInfo();
        p.setOrderAmount("6");
        WySDK.pay(activity, p, cb(pay));
        idleUntil(() -> !pay.isEmpty());
        // The id is WY plus the order request count padded to eight digits; the third order would
        // be WY00000003.
        String id = String.format("WY%08d", server.requests("order").size());
        int n = server.requests("order_check").size();
        // Expected results in order: fail before payment, ok after markPaid, fail for an unknown
        // id, and fail once order_check points at a missing path. order_check grows by three.
        f.fusionNotifyServer("");
        f.fusionNotifyServer(id);
        idleUntil(() -> got.size() == 1);
        server.markPaid(id);
        f.fusionNotifyServer(id);
        idleUntil(() -> got.size() == 2);
        f.fusionNotifyServer("WYnone");
        idleUntil(() -> got.size() == 3);
        setField(GlobalParams.apiList, "order_check", server.baseUrl() + "sdk/none");
        f.fusionNotifyServer(id);
        idleUntil(() -> got.size() == 4);
        assertEquals("[fail, ok, fail, fail]", got.toString());
        assertEquals(n + 3, server.requests("order_check").size());
    }

    @Test
    public void reportDataDialogBranches() throws Exception {
        apk(TT, true);
        launch();
        // Without an OAID the check stops at the first message. With an OAID and a foreign
        // channel, it reports the register failure.
        assertEquals("当前设备oaid为空，不支持sdk检测，请更换设备！！！", confirm());
        GlobalParams.oaid = "X";
        System.setProperty("hume.channel", "other");
        assertEquals("注册上报失败：头条sdk是否初始化：true,Channel为:other", confirm());
        System.setProperty("hume.channel", "bytedance_hume");
        AppLog.events.clear();
        // With the expected channel, confirm returns "". The flow toasts the register report and,
        // after five seconds, shows the final dialog; AppLog records the register and a 6-unit
        // purchase.
        assertEquals("", confirm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("注册已上报", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("付费已上报，sdk检测完成！！！", text(ShadowDialog.getLatestDialog()));
        assertEquals("[register {\"method\":\"AccountTest\",\"is_success\":true}, purchase {\"content_num\":1,\"is_success\":true,"
                + "\"currency_amount\":6}]", AppLog.events.toString());
    }

    /** Confirms the check's warning dialog; the next dialog's text ("" for none). */
    String confirm() {
        FusionUtil.getInstance().fusionSdkReportData(activity);
        // The latest dialog must be the warning. Clicking submit must close it, and if no newer
        // dialog has become latest, the result is empty.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d).startsWith("注意"));
        d.findViewById(ResUtil.getResId("wy_dialog_submit_btn", "id")).performClick();
        assertFalse(d.isShowing());
        Dialog r = ShadowDialog.getLatestDialog();
        return r == d ? "" : text(r);
    }

    static String text(Dialog d) {
        return ((TextView) d.findViewById(ResUtil.getResId("wy_dialog_content_tv", "id"))).getText().toString();
    }

    @Test
    public void channelProbes() {
        FusionUtil f = FusionUtil.getInstance();
        // Only fusionLogEvent and fusionLogin are reported as supported.
        assertEquals("true true false false", f.isSupportFunction("fusionLogEvent") + " " + f.isSupportFunction("fusionLogin") + " "
                + f.isSupportFunction("fusionPayAction") + " " + f.isSupportFunction("nope"));
        assertTrue(f.isChannelSdk("com.bytedance.applog.AppLog"));
        assertFalse(f.isChannelSdk("com.nope.X"));
        StringBuilder out = new StringBuilder();
        // Channel 2 is neither kind, 3 is a channel package, and 0 is the original package.
        for (String c : new String[]{"2", "3", "0"}) {
            f.channelNum = c;
            out.append(f.isChannelPackage()).append('/').append(f.isOriginalPackage()).append(' ');
        }
        assertEquals("false/false true/false false/true ", out.toString());
        // Empty until hume.channel is set, and then that value.
        assertEquals("", f.getOtherChannelId(app));
        System.setProperty("hume.channel", "bytedance_hume");
        assertEquals("bytedance_hume", f.getOtherChannelId(app));
    }

    @Test
    public void initExtendDumpAddsChannelLines() {
        ReqInitExtend e = new ReqInitExtend();
        GlobalParams.deviceId = "d1";
        GlobalParams.oaidFallback = "FB";
        GlobalParams.ttAppId = GlobalParams.ucAppId = "111";
        GlobalParams.ttChannelId = "222";
        System.setProperty("device.oaid", "P2");
        // The dump's oaid line shows oaidFallback (FB) while GlobalParams.oaid is empty, and oaid2
        // shows the system property. The tt ids are appended at the end.
        String s = e.toString();
        assertTrue(s, s.startsWith("devicesId='d1'") && s.contains("\n oaid='FB'") && s.contains("oaid2='P2'")
                && s.endsWith("oneClick error=''\n\n tt_app_id='111'\n\n tt_channel_id='222'"));
        // Channel 5 swaps the tt lines for uc lines. Channel 7 adds no channel lines, and with
        // oaid and oaid2 set, those override the fallback and the property.
        FusionUtil.getInstance().channelNum = "5";
        assertTrue(e.toString().endsWith("''\n\n uc_app_id='111'\n\n uc_app_name=''\n\n uc_channel_id=''"));
        GlobalParams.oaid = "OA";
        GlobalParams.oaid2 = "O2";
        FusionUtil.getInstance().channelNum = "7";
        s = e.toString();
        assertTrue(s, s.contains("\n oaid='OA'") && s.contains("oaid2='O2'") && s.endsWith("oneClick error=''"));
    }
}
