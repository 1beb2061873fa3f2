/*
 * Exercises the SDK's MQTT push channel: login subscribes over HTTP, then connects to the local
 * broker and listens on the wy/<uid>/push and wy/<uid>/online topics. Each message type (red dot,
 * marquee, alert, popup, user center, offline, system notification) is published by the helpers
 * and its effect checked on the activity's views, dialogs, started intents or notifications. Other
 * tests cut the connection by taking over the client id, toggle the network or move the activity
 * between foreground and background, then check when the SDK reconnects or resubscribes. Progress
 * is observed through SDK log lines, so every wait counts matching lines across the whole test
 * run.
 */
package com.ixlerex.tzchannellibrary;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.*;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.*;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.*;

import com.google.gson.JsonObject;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.ConnectCommand;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.sdk.ui.usercenter.*;
import com.lorlenix.sdk.utils.*;

import org.eclipse.paho.client.mqttv3.*;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import stubs.server.AppStart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

public class PushTest extends AppTestBase {
    private static final Application APP = RuntimeEnvironment.getApplication();
    /**
     * Single quotes in message literals are turned into double quotes by push and online before
     * publishing.
     */
    private static final String SHOW = "{'type':'red_dot','action':'show'}";

    private void up() throws Exception {
        launch();
        subbed(1);
    }

    // Waits until the SDK's k-th subscribe succeeded (publishing earlier would be lost).
    private static void subbed(int k) throws Exception {
        // Counts log lines for the whole test, so k is the total number of successful
        // subscriptions so far, not the number since the last call.
        idleUntil(() -> logs("sub onSuccess") >= k);
    }

    private static long logs(String msg) {
        return ShadowLog.getLogs().stream().filter(i -> i.msg.contains(msg)).count();
    }

    private static boolean on() {
        return MqttManager.getInstance().isConneect();
    }

    private static void push(String json) {
        broker.publish("wy/" + GlobalParams.uid + "/push", json.replace('\'', '"'));
    }

    private static void online(String json) {
        broker.publish("wy/" + GlobalParams.uid + "/online", json.replace('\'', '"'));
    }

    private View tip() {
        return activity.findViewById(ResUtil.getResId("wy_read_right_view", "id"));
    }

    private boolean tipShown() {
        return tip().getVisibility() == View.VISIBLE;
    }

    private static void pause(long ms) throws Exception {
        // The condition never holds, so this only lets the looper and background work run for ms
        // milliseconds.
        AppStart.idleUntil(() -> false, ms);
    }

    private static MqttAsyncClient client() {
        // Reads MqttManager's private client field to inspect the live connection.
        return getField(MqttManager.getInstance(), "client");
    }

    // Another client with the SDK's client id takes the session over: the SDK's connection is lost.
    private static void kick() throws Exception {
        MqttClient k = new MqttClient(client().getServerURI(), client().getClientId(), new MemoryPersistence());
        k.connect();
        k.disconnect();
        k.close();
        idleUntil(() -> !on());
    }

    private static void network(boolean up) {
        // Up sets a connected Wi-Fi network and broadcasts the connectivity change; down only
        // clears the active network, with no broadcast.
        shadowOf((ConnectivityManager) APP.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(up ? ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        if (up) APP.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search that checks the root first, then each child in order, returning the
        // first view of the requested type or null.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T t = find(((ViewGroup) root).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void loginSubscribesConnectsWithServerCredentialsToEveryTopicAndPings() throws Exception {
        // A 1 second keep-alive from the server makes pings frequent enough to observe; it is
        // restored to 60 whatever happens.
        server.setKeepAlive(1);
        try {
            up();
        } finally {
            server.setKeepAlive(60);
        }
        List<JsonObject> subs = server.requests("subscribe");
        assertEquals(GlobalParams.token, subs.get(subs.size() - 1).get("token").getAsString());
        assertEquals("wy_" + GlobalParams.uid, client().getClientId());
        MqttConnectOptions o = ((ClientComms) getField(client(), "comms")).getConOptions();
        // The broker user name is "u" plus the uid, the password is the login token and the
        // keep-alive is the value the server returned.
        assertEquals("u" + GlobalParams.uid + " " + GlobalParams.token + " 1", o.getUserName() + " " + new String(o.getPassword()) + " " + o.getKeepAliveInterval());
        online(SHOW);
        idleUntil(this::tipShown);
        push("{'type':'red_dot','action':'hide'}");
        idleUntil(() -> !tipShown());
        idleUntil(() -> logs("Ping success") > 0);
        // Waiting 1.5 seconds past the first ping, longer than the keep-alive, shows that pings
        // keep the session open.
        pause(1500);
        assertTrue(on());
    }

    @Test
    public void redDotShowOnceAndHideSetTheBallsTip() throws Exception {
        up();
        push("{'type':'red_dot','action':'show_once'}");
        idleUntil(this::tipShown);
        push("{'type':'red_dot','action':'hide'}");
        idleUntil(() -> !tipShown());
        push("{'type':'red_dot','action':'show','url':'http://x/red'}");
        idleUntil(this::tipShown);
        // A show message with a url stores it in the sidebar's static url field.
        assertEquals("http://x/red", UserCenterSidebarFrameLayout.url);
    }

    @Test
    public void marqueeScrollsStyledStripAndJumpTapOpensUrl() throws Exception {
        up();
        ShadowChoreographer.setPaused(true); // else one idle runs the whole animation and removes the strip
        int n = content().getChildCount();
        push("{'type':'marquee','message':'Hi all','speed':'5','count':'3','position':'bottom','direction':'right','style':{'text':"
                + "{'color':'#FF0000','font':{'size':'20'}},'background':{'color':'#00FF00','alpha':'0.5'}},'click':{'action':'jump','url':' http://x/n '}}");
        // The marquee strip is added as a new last child of the content view.
        idleUntil(() -> content().getChildCount() == n + 1);
        FrameLayout strip = (FrameLayout) content().getChildAt(n);
        TextView text = (TextView) strip.getChildAt(0);
        assertEquals("Hi all", text.getText().toString());
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, APP.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        // An alpha of 0.5 becomes 127 out of 255, since 0.5 × 255 = 127.5 is truncated.
        assertEquals(Color.argb(127, 0, 255, 0), ((ColorDrawable) strip.getBackground()).getColor());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) strip.getLayoutParams()).gravity);
        Animation a = shadowOf(text).getAnimations().get(0);
        // A count of 3 gives a repeat count of 2: the first run plus two repeats.
        assertEquals(2, a.getRepeatCount());
        // Direction right starts the text left of the strip, so the start offset is negative.
        assertTrue((float) getField(a, "mFromXValue") < 0);
        // Duration is the distance, content width plus text width, divided by the speed per
        // second: for 320 + 180 pixels at speed 5 it is 500 × 1000 / 5 = 100000 ms.
        assertEquals((long) ((content().getWidth() + text.getLayoutParams().width) * 1000f / 5), a.getDuration());
        strip.performClick();
        Intent i = shadowOf(APP).getNextStartedActivity();
        // The jump url is trimmed of surrounding spaces before it is opened with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW + " http://x/n", i.getAction() + " " + i.getDataString());
    }

    private Dialog alert(String buttons) throws Exception {
        // Remembers the previous dialog so the wait only ends once a different dialog is showing.
        Dialog old = ShadowDialog.getLatestDialog();
        push("{'type':'alert','title':'T','message':'M','buttons':[" + buttons + "]}");
        idleUntil(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static TextView tv(Dialog d, String id) {
        return d.findViewById(ResUtil.getResId("wy_custom_" + id, "id"));
    }

    @Test
    public void alertShowsLabelledButtonsThatCloseJumpOrExit() throws Exception {
        up();
        Dialog d = alert("{'label':'OK','click':{'action':'close'}}");
        assertEquals("OK", tv(d, "btn_one").getText().toString());
        // With one button only btn_one is labelled; the second slot is hidden.
        assertEquals(View.GONE, tv(d, "btn_two").getVisibility());
        String three = "{'label':'Close','click':{'action':'close'}},{'label':'Go','click':{'action':'jump','url':'http://x/go'}},"
                + "{'label':'Quit','click':{'action':'exit'}}";
        Dialog d2 = alert(three);
        // Showing a new alert dismisses the one already open.
        assertFalse(d.isShowing());
        assertEquals("T M Quit", tv(d2, "title_tv").getText() + " " + tv(d2, "message_tv").getText() + " " + tv(d2, "btn_three").getText());
        tv(d2, "btn_one").performClick();
        assertFalse(d2.isShowing());
        // Close only dismisses; jump dismisses and opens its url; exit removes the floating ball
        // and kills the process.
        assertNull(shadowOf(APP).getNextStartedActivity());
        d2 = alert(three);
        tv(d2, "btn_two").performClick();
        assertFalse(d2.isShowing());
        assertEquals("http://x/go", shadowOf(APP).getNextStartedActivity().getDataString());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        tv(alert(three), "btn_three").performClick();
        assertNull(find(content(), CenterMagnetView.class));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void popupShowsSizedWebPageAndClosesAsFlagsSay() throws Exception {
        up();
        View ball = find(content(), CenterMagnetView.class);
        String url = server.baseUrl() + "ucenter";
        // The flags keep the ball hidden while the popup is open, block back and outside-touch
        // closing, and add a close button beside the WebView.
        push("{'type':'popup','url':'" + url + "','close_button':'1','close_docker':'1','shade_close':'0','is_can_back':'0',"
                + "'style':{'width':'300','height':'200'}}");
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog d = ShadowDialog.getLatestDialog();
        WebView web = find(d.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(AbiUtils.dpToPx(300), d.getWindow().getAttributes().width);
        assertEquals(AbiUtils.dpToPx(200), d.getWindow().getAttributes().height);
        assertFalse(shadowOf(d).isCancelableOnTouchOutside());
        assertEquals(View.GONE, ball.getVisibility());
        d.onBackPressed();
        assertTrue(d.isShowing());
        ((ViewGroup) web.getParent()).getChildAt(1).performClick();
        assertFalse(d.isShowing());
        idleUntil(() -> ball.getVisibility() == View.VISIBLE);
        // A popup with no flags can be closed by back or outside touch and leaves the ball
        // visible.
        push("{'type':'popup','url':'" + url + "'}");
        idleUntil(() -> ShadowDialog.getLatestDialog() != d);
        Dialog d2 = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(d2).isCancelableOnTouchOutside());
        assertEquals(View.VISIBLE, ball.getVisibility());
        d2.onBackPressed();
        assertFalse(d2.isShowing());
    }

    @Test
    public void ucenterOpenShowsSidebarOnUrlAndCloseRemovesIt() throws Exception {
        up();
        View ball = find(content(), CenterMagnetView.class);
        String url = server.baseUrl() + "ucenter?page=gift";
        push("{'type':'ucenter','action':'open','url':'" + url + "'}");
        idleUntil(() -> find(content(), UserCenterSidebarFrameLayout.class) != null);
        assertEquals(url, shadowOf(find(content(), WebView.class)).getLastLoadedUrl());
        // The open sidebar hides the ball; closing removes the sidebar and shows the ball again.
        assertEquals(View.GONE, ball.getVisibility());
        push("{'type':'ucenter','action':'close'}");
        idleUntil(() -> find(content(), UserCenterSidebarFrameLayout.class) == null);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void offlineZeroStaysOffNumberReconnectsOtherIgnored() throws Exception {
        up();
        // A retry value that is not a number is ignored: the following red dot is still handled
        // and the connection stays up.
        push("{'type':'offline','retry':'soon'}");
        push(SHOW);
        idleUntil(this::tipShown);
        assertTrue(on());
        // A numeric retry disconnects and reconnects, which resubscribes, hence the second
        // subscription.
        push("{'type':'offline','retry':'1'}");
        idleUntil(() -> !on());
        subbed(2);
        // Retry 0 disconnects for good: neither a network change nor a return to the foreground
        // reconnects.
        push("{'type':'offline','retry':'0'}");
        idleUntil(() -> !on());
        network(true);
        pause(1000);
        assertFalse(on());
        controller.pause().stop();
        controller.restart();
        pause(1000);
        assertFalse(on());
    }

    @Test
    public void systemPostsNotificationWithTitleMessageAndIcon() throws Exception {
        up();
        String icon = server.baseUrl() + "ucenter";
        // Caches a bitmap under the icon address so the notification can get its large icon from
        // the store.
        SharedPrefUtils.getInstance().putBitmap(icon, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)); // the stand-in serves no image
        // The ftp icon address yields no notification; the short wait afterwards lets a second one
        // appear if it would, so exactly one must remain.
        push("{'type':'system','title':'No','message':'no','icon_url':'ftp://x/i.png'}");
        push("{'type':'system','title':'Gift','message':'Come back','icon_url':'" + icon + "'}");
        NotificationManager nm = (NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        pause(300);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        assertEquals(1, all.size());
        Bundle x = all.get(0).extras;
        assertEquals("Gift Come back", x.getCharSequence(Notification.EXTRA_TITLE) + " " + x.getCharSequence(Notification.EXTRA_TEXT));
        assertNotNull(all.get(0).getLargeIcon());
    }

    @Test
    public void unknownTypeMissingTypeOrNonJsonChangeNothing() throws Exception {
        up();
        int n = content().getChildCount();
        // Non-JSON, an unknown type and a missing type change nothing; the red dot published after
        // them shows once they have been handled, with the connection still up.
        push("not json");
        push("{'type':'banner','action':'show'}");
        push("{'action':'show','message':'x'}");
        push(SHOW);
        idleUntil(this::tipShown);
        assertEquals(n, content().getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(on());
    }

    @Test
    public void backgroundDropsExitTopicAndNoRetryForegroundResubscribesOrReconnects() throws Exception {
        up();
        // A connection lost in the foreground is retried, which leads to the second subscription.
        kick(); // lost in the foreground: retried
        subbed(2);
        controller.pause().stop();
        // After stop the SDK subscribes again for the background and logs a success line, which is
        // awaited here.
        idleUntil(() -> logs("后台在线订阅 onSuccess") > 0);
        online(SHOW);
        // In the background the online message is dropped, yet the alert on the push topic still
        // arrives, so the tip stays hidden.
        alert("{'label':'OK'}");
        assertFalse(tipShown());
        controller.restart();
        // Returning to the foreground subscribes again, after which online messages show the tip
        // again.
        idleUntil(() -> logs("前台在线订阅 onSuccess") > 0);
        online(SHOW);
        idleUntil(this::tipShown);
        controller.stop();
        // A connection lost in the background is not retried within 2.5 seconds; restarting
        // reconnects and gives the third subscription.
        kick();
        pause(2500);
        assertFalse(on());
        controller.restart();
        subbed(3); // done before the next test starts
    }

    @Test
    public void networkBackRunsResubscribeInBackgroundAndReconnectInForeground() throws Exception {
        up();
        int s = server.requests("subscribe").size();
        controller.pause().stop();
        // In the background, a network return after a lost connection runs a new HTTP
        // subscription, one more request than before.
        kick();
        network(true);
        idleUntil(PushTest::on);
        assertEquals(s + 1, server.requests("subscribe").size());
        controller.restart();
        network(false);
        kick();
        // In the foreground with the network down, the retry is already scheduled; a network
        // return must reconnect well before it, under 2 seconds, without another HTTP subscribe
        // request.
        idleUntil(() -> logs("mqtt retryConnect") > 0); // next retry in 3 s
        long t = System.currentTimeMillis();
        network(true);
        subbed(3);
        assertTrue(System.currentTimeMillis() - t < 2000);
        assertEquals(s + 1, server.requests("subscribe").size());
    }

    @Test
    public void logoutDisconnectsAndNetworkBackDoesNotReconnect() throws Exception {
        up();
        // Keeps the ping sender of the live connection so it can be triggered after logout.
        MqttPingSender pings = getField(getField(client(), "comms"), "pingSender");
        WySDK.logout(activity);
        idleUntil(() -> !on());
        network(true);
        pause(1000);
        assertFalse(on());
        // a ping that was still running when the connection stopped schedules no other
        long sent = logs("Sending Ping");
        pings.schedule(0);
        pause(300);
        assertEquals(sent, logs("Sending Ping"));
    }

    @Test
    public void logoutWhileARetryIsPendingStaysOff() throws Exception {
        up();
        kick();
        idleUntil(() -> logs("断开连接") > 0); // lost in the foreground: a retry in 2 s
        // Logging out before the pending retry fires must cancel it; 2.5 seconds is past the retry
        // time.
        WySDK.logout(activity);
        pause(2500);
        assertFalse(on());
    }

    @Test
    public void brokerThatStopsAnsweringIsLostWithinTheKeepAlive() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            new Thread(() -> { // answers CONNECT, then nothing
                try (Socket s = silent.accept()) {
                    s.getInputStream().read(new byte[256]);
                    // The bytes are an MQTT CONNACK accepting the connection; afterwards the
                    // thread reads until end of stream and answers nothing, including pings.
                    s.getOutputStream().write(new byte[]{0x20, 2, 0, 0});
                    while (s.getInputStream().read(new byte[256]) >= 0) ;
                } catch (IOException e) {
                }
            }).start();
            // An array so the callback can set the flag from the MQTT thread.
            final boolean[] lost = {false};
            MqttManager.getInstance().setContext(APP);
            // With a 1 second keep-alive and no ping responses the client must report the
            // connection lost; the try block closes the silent socket afterwards.
            MqttManager.getInstance().connect(new ConnectCommand().setServer("127.0.0.1").setPort(silent.getLocalPort()).setKeepAlive(1)
                    .setMessageListener(new MqttCallback() {
                        public void connectionLost(Throwable cause) {
                            lost[0] = true;
                        }

                        public void messageArrived(String topic, MqttMessage message) {
                        }

                        public void deliveryComplete(IMqttDeliveryToken token) {
                        }
                    }), null);
            idleUntil(() -> lost[0]);
        }
    }
}
