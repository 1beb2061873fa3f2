/*
 * Drives the channel SDK end to end through the IXLEREX entry point and a launched activity,
 * against the local server and MQTT broker from AppTestBase. Each test calls launch() first; the
 * activity's calls list records every callback the SDK makes, and server.requests(name) lists the
 * JSON bodies posted to each endpoint. Tests cover guest login, account switching, role reports,
 * orders, goods issue, the back-press exit dialog and the lifecycle hooks forwarded to FusionUtil.
 * Several tests read or replace static SDK state through reflection, so they depend on AppTestBase
 * resetting it between tests.
 */
package com.ixlerex.tzchannellibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;

import com.google.gson.JsonObject;
import com.ixlerex.tzchannellibrary.main.IXLEREX;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.api.info.WyPayInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CoreJobsTest extends AppTestBase {
    /**
     * Role fields with the closing brace left off, so callers can finish the object with "}" or
     * append an is_reg field first.
     */
    private static final String ROLE = "{\"area_id\":\"s1\",\"server_name\":\"North\",\"level\":\"12\",\"role_nick\":\"Ann\","
            + "\"role_id\":\"r9\",\"fight_value\":\"3400\",\"guanqia\":\"7\",\"finish_count\":\"2\"";

    @Test
    public void startInitsWithAppIdThenLogsInAsGuestWithTheSameUidPerDevice() throws Exception {
        // launch() leaves the init request posted and the first login callback recorded at calls
        // index 0.
        launch();
        assertEquals("10086", server.requests("init").get(0).getAsJsonObject("app").get("app_id").getAsString());
        String first = activity.calls.get(0);
        // The uid must be a 1 followed by more digits, and the token must equal the one the SDK
        // stored in GlobalParams; the trailing [] is the empty extra part of the callback.
        assertTrue(first, first.matches("LoginSuccess 1\\d+ " + GlobalParams.token + " \\[\\]"));
        IXLEREX.getInstance().Login(activity);
        idleUntil(() -> activity.calls.size() == 2);
        // A second guest login on the same device keeps the uid (field 1 of the callback) but the
        // whole line differs, so some other field such as the token changes.
        assertEquals(first.split(" ")[1], activity.calls.get(1).split(" ")[1]);
        assertFalse(first.equals(activity.calls.get(1)));
    }

    @Test
    public void switchAccountLogsOutThenLogsInAgainAndAnUnreachableServerFailsLoginWith1005() throws Exception {
        launch();
        // Waits for the push connection so that the later disconnect can be observed.
        idleUntil(() -> MqttManager.getInstance().isConneect());
        assertTrue(WyMiddle.sIsLoginSuccess);
        IXLEREX.getInstance().switchAccount(activity);
        // switchAccount reports the re-login synchronously at index 1, before the token, login
        // flag and floating ball are cleared.
        assertEquals("ReLoginSuccess [][]", activity.calls.get(1));
        assertEquals("", GlobalParams.token);
        assertFalse(WyMiddle.sIsLoginSuccess);
        assertNull(ballOf(activity));
        idleUntil(() -> !MqttManager.getInstance().isConneect());
        // The new guest login arrives asynchronously as the third call.
        idleUntil(() -> activity.calls.size() == 3);
        assertTrue(activity.calls.get(2).startsWith("LoginSuccess"));
        // With the server stopped, the next switch records ReLoginSuccess at index 3 and then a
        // login failure with code 1005 at index 4; the finally block restarts the server for later
        // tests.
        server.stop();
        try {
            IXLEREX.getInstance().switchAccount(activity);
            idleUntil(() -> activity.calls.size() == 5);
            assertTrue(activity.calls.get(4), activity.calls.get(4).startsWith("LoginFail 1005 "));
        } finally {
            server.start();
        }
    }

    @Test
    public void roleReportsReachTheRoleEndpointInOrderAndIsRegDecidesTheCreateReport() throws Exception {
        launch();
        // Trace of the 15 role requests: one valid upgrade sends "commit", the non-JSON upgrade
        // sends nothing, each of six is_reg 1 reports sends "create" then "enter" (12), and the
        // is_reg 0 report and the report without is_reg send one "enter" each.
        IXLEREX.getInstance().roleUpgrade(activity, ROLE + "}");
        IXLEREX.getInstance().roleUpgrade(activity, "not json");
        for (int i = 0; i < 6; i++) {
            IXLEREX.getInstance().reportUserData(activity, new JSONObject(ROLE + ",\"is_reg\":1}"));
        }
        IXLEREX.getInstance().reportUserData(activity, new JSONObject(ROLE + ",\"is_reg\":0}"));
        IXLEREX.getInstance().reportUserData(activity, new JSONObject(ROLE + "}"));
        idleUntil(() -> server.requests("role").size() == 15);
        List<String> types = new ArrayList<>();
        for (JsonObject request : server.requests("role")) {
            types.add(request.get("type").getAsString());
            JsonObject role = request.getAsJsonObject("role");
            // Every request, whatever its type, carries the logged-in uid and the role fields
            // renamed: area_id to server_id, level to role_level, role_nick to role_name, and
            // fight_value to extend.power.
            assertEquals(GlobalParams.uid, role.get("uid").getAsString());
            assertEquals("[s1, North, 12, Ann, r9, 3400, 7, 2]", "[" + role.get("server_id").getAsString() + ", "
                    + role.get("server_name").getAsString() + ", " + role.get("role_level").getAsString() + ", "
                    + role.get("role_name").getAsString() + ", " + role.get("role_id").getAsString() + ", "
                    + role.getAsJsonObject("extend").get("power").getAsString() + ", "
                    + role.getAsJsonObject("extend").get("guanqia").getAsString() + ", "
                    + role.getAsJsonObject("extend").get("finish_count").getAsString() + "]");
        }
        assertEquals("[commit, create, enter, create, enter, create, enter, create, enter, create, enter, create, enter, enter, enter]",
                types.toString());
    }

    @Test
    public void payCreatesAnUnpaidOrderThatFailsAndAMalformedOrderStartsNothing() throws Exception {
        launch();
        // Order fields are renamed on the way to the server, for example Subject to item, CpBillNo
        // to cp_bill_no and OrderAmount to amount.
        IXLEREX.getInstance().pay(activity, "{\"ServerId\":\"s1\",\"ServerName\":\"North\",\"Subject\":\"Gems\",\"SubjectId\":\"g60\","
                + "\"RoleId\":\"r9\",\"RoleLevel\":\"12\",\"RoleName\":\"Ann\",\"CpBillNo\":\"cp-1\",\"OrderAmount\":\"6.00\","
                + "\"Uid\":\"" + GlobalParams.uid + "\",\"ExtraInfo\":\"x\"}");
        // The malformed order posts nothing, which is why the order count stays at 1 until the
        // WySDK.pay call below.
        IXLEREX.getInstance().pay(activity, "{broken");
        idleUntil(() -> server.requests("order").size() == 1);
        assertEquals("{\"server_id\":\"s1\",\"server_name\":\"North\",\"item\":\"Gems\",\"item_id\":\"g60\",\"role_id\":\"r9\","
                        + "\"role_level\":\"12\",\"role_name\":\"Ann\",\"cp_bill_no\":\"cp-1\",\"amount\":\"6.00\",\"uid\":\""
                        + GlobalParams.uid + "\",\"extra_info\":\"x\"}",
                server.requests("order").get(0).getAsJsonObject("order").toString());
        final List<String> answers = new ArrayList<>();
        WyPayInfo info = new WyPayInfo();
        info.setCpBillNo("cp-2");
        info.setOrderAmount("1");
        // A direct WySDK.pay posts a second order; the local server leaves it unpaid, so the
        // listener receives onFail with "unpaid".
        WySDK.pay(activity, info, new CallBackListener<String>() {
            @Override
            public void onSuccess(String orderId) {
                answers.add("success " + orderId);
            }

            @Override
            public void onFail(String msg) {
                answers.add("fail " + msg);
            }
        });
        idleUntil(() -> !answers.isEmpty());
        assertEquals("fail unpaid", answers.get(0));
        assertEquals(2, server.requests("order").size());
    }

    @Test
    public void goodsIssueHandsTheDataOnAsThePrice() throws Exception {
        launch();
        // goodsLssue returns true and passes its argument on as the middle field of the callback
        // recorded at index 1.
        assertTrue(IXLEREX.getInstance().goodsLssue("60 gems"));
        assertEquals("goodsLssue [][60 gems][]", activity.calls.get(1));
    }

    @Test
    public void backPressAsksFirstWithOneDialogAndOnlyConfirmingEndsTheProcess() throws Exception {
        launch();
        // The second back press while the dialog is open must not stack a second dialog.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel only dismisses the dialog; the activity is not finishing.
        dialog.findViewById(ResUtil.getResId("wy_dialog_cancel_btn", "id")).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        SecurityManager previous = System.getSecurityManager();
        // Installs a SecurityManager whose checkExit throws, so System.exit surfaces as a
        // SecurityException carrying the status; checkPermission allows everything else, including
        // restoring the previous manager in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            confirm.findViewById(ResUtil.getResId("wy_dialog_submit_btn", "id")).performClick();
            fail("the exit listener did not end the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Records which FusionUtil lifecycle hooks the activity's lifecycle reaches. */
    public static class RecordingFusion extends FusionUtil {
        /**
         * Hook labels in the order the activity called them; result and permissions include the
         * request code and focus includes the flag.
         */
        final List<String> hooks = new ArrayList<>();

        @Override public void fusionOnCreate(Activity a) { hooks.add("create"); }
        @Override public void fusionOnStart(Activity a) { hooks.add("start"); }
        @Override public void fusionOnResume(Activity a) { hooks.add("resume"); }
        @Override public void fusionOnPause(Activity a) { hooks.add("pause"); }
        @Override public void fusionOnStop(Activity a) { hooks.add("stop"); }
        @Override public void fusionOnRestart(Activity a) { hooks.add("restart"); }
        @Override public void fusionOnDestroy(Activity a) { hooks.add("destroy"); }
        @Override public void fusionOnActivityResult(Activity a, int req, int res, Intent data) { hooks.add("result " + req); }
        @Override public void fusionOnNewIntent(Activity a, Intent intent) { hooks.add("intent"); }
        @Override public void fusionOnConfigurationChanged(Activity a, Configuration c) { hooks.add("config"); }
        @Override public void fusionOnWindowFocusChanged(Activity a, boolean focus) { hooks.add("focus " + focus); }
        @Override public void fusionOnRequestPermissionsResult(int req, String[] p, int[] g) { hooks.add("permissions " + req); }
    }

    @Test
    public void activityLifecycleReachesTheFusionHooks() throws Exception {
        RecordingFusion fusion = new RecordingFusion();
        // Replaces FusionUtil's static singleton before launch so every hook the activity forwards
        // lands in the recorder.
        Field instance = FusionUtil.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, fusion);
        launch();
        // Drives the activity through a second round of pause, stop, restart, start and resume,
        // then a new intent, a configuration change and a focus loss.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"))
                .configurationChange(new Configuration()).windowFocusChanged(false);
        // onActivityResult is protected on Activity, so it is invoked reflectively with request
        // code 7.
        ReflectionHelpers.callInstanceMethod(activity, "onActivityResult", ClassParameter.from(int.class, 7),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        controller.pause().stop().destroy();
        // Any "focus true" entries raised by the controller are stripped so the comparison does
        // not depend on when focus is gained.
        assertEquals("[create, start, resume, pause, stop, restart, start, resume, intent, config, focus false, result 7, "
                + "permissions 3, pause, stop, destroy]", fusion.hooks.toString().replace("focus true, ", ""));
    }

    private static Object ballOf(Activity activity) throws Exception {
        // Reads WyMiddle's static floating-ball field; after switchAccount it is null.
        Field ball = WyMiddle.class.getDeclaredField("sCenterBall");
        ball.setAccessible(true);
        return ball.get(null);
    }
}
