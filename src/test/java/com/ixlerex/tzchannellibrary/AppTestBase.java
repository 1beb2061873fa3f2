/*
 * Base class for Robolectric tests that drive the SDK through a game activity. Once per class it
 * starts a broker and an SDK server on free local ports, and the server is given the broker's
 * port. Before each test it wipes the SDK's mutable static fields, rebinds the activity tracker
 * and preferences to the sandbox application, and points the package's WY_BASE_URL meta-data at
 * the server. After each test it disconnects MQTT. launch builds the activity and idles until the
 * first listener call is recorded.
 */
package com.ixlerex.tzchannellibrary;

import android.app.Application;

import com.ixlerex.tzchannellibrary.main.IXLEREX;
import com.ixlerex.tzchannellibrary.main.SDKBaseActivity;
import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.base.WyConstant;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.fusion.OtherUtils;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.sdk.subscribe.WyMqttService;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameManager;
import com.lorlenix.sdk.utils.ChannelInfo;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.server.AppStart;
import stubs.server.Broker;
import stubs.server.SdkServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a game does: the SDK server and MQTT broker stand-ins on free local ports (the manifest's
 * WY_BASE_URL is pointed at them), a game activity extending SDKBaseActivity that records what reaches it, and
 * the SDK's process-wide state cleared between tests (the Robolectric sandbox keeps static fields).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by every test of a subclass. They are created in startServers and stopped in
     * stopServers.
     */
    protected static SdkServer server;
    protected static Broker broker;
    /**
     * Both stay null until launch sets them.
     */
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;

    /** The game's activity: records every ISDKListener call it receives. */
    public static class GameActivity extends SDKBaseActivity {
        /**
         * Each entry is a callback name followed by its arguments as text, in call order. launch
         * waits for this list to be non-empty, and tests compare the entries as plain strings.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void LoginSuccess(String uid, String accessToken, String none) {
            calls.add("LoginSuccess " + uid + " " + accessToken + " [" + none + "]");
        }

        @Override
        public void LoginFail(String msg, int code) {
            calls.add("LoginFail " + code + " " + msg);
        }

        @Override
        public void ReLoginSuccess(String uid, String accessToken) {
            calls.add("ReLoginSuccess [" + uid + "][" + accessToken + "]");
        }

        @Override
        public void goodsLssue(String productName, String proPrice, String proCount) {
            calls.add("goodsLssue [" + productName + "][" + proPrice + "][" + proCount + "]");
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // The broker's port is chosen first because the server is built with it.
        int brokerPort = freePort();
        broker = new Broker(brokerPort);
        broker.start();
        server = new SdkServer(freePort(), "127.0.0.1", brokerPort);
        server.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        broker.stop();
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed before returning, so the
        // port is free but not held when the server or broker later binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Before
    public void resetSdk() throws Exception {
        // Every non-final static field of these classes is set back: String to an empty string,
        // boolean to false, int to 0, and any other field type to null.
        for (Class<?> c : new Class<?>[]{IXLEREX.class, WySDK.class, WyMiddle.class, GlobalParams.class, WyConstant.class,
                FusionUtil.class, OtherUtils.class, ChannelInfo.class, WyMqttService.class, MqttManager.class,
                TestFrameManager.class, CenterMagnetView.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(null, t == String.class ? "" : t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : null);
                }
            }
        }
        // InitUtil is outside the reset list, so its flag is set explicitly for each test.
        InitUtil.isShowCenterBall = true;
        Application app = RuntimeEnvironment.getApplication();
        // The tracker's application field is cleared first, so that init binds this test's
        // application rather than one kept from an earlier test.
        setField(ActivityTracker.getInstance(), "application", null);
        ActivityTracker.getInstance().init(app);
        SharedPrefUtils prefs = SharedPrefUtils.getInstance();
        // Both the preferences and their editor are replaced with ones on the file named by the
        // wy_config string resource. Stored values then come from this sandbox's application.
        setField(prefs, "mAccountSp", app.getSharedPreferences(ResUtil.getString(ResUtil.getResId("wy_config", "string")), 0));
        setField(prefs, "mEditor", app.getSharedPreferences(ResUtil.getString(ResUtil.getResId("wy_config", "string")), 0).edit());
        // Edits the installed package's meta-data in place, so code that reads WY_BASE_URL through
        // the package manager gets the local server's base URL.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("WY_BASE_URL", server.baseUrl());
    }

    @After
    public void disconnect() {
        // Disconnects after each test so an MQTT client does not carry over into the next one.
        WyMqttService.getInstance().disconnect();
    }

    /**
     * Looks the field up on the object's own class only; a field inherited from a superclass
     * throws NoSuchFieldException.
     */
    protected static void setField(Object target, String name, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** Launches the game activity (its onCreate starts init, then login) and waits until the login answer arrived. */
    protected GameActivity launch() throws Exception {
        // setup drives create, start and resume, so the activity's init and login begin here.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        idleUntil(() -> !activity.calls.isEmpty());
        return activity;
    }

    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds; if the condition never holds in that time, the test fails.
        if (!AppStart.idleUntil(condition, 10000)) {
            fail("timed out");
        }
    }
}
