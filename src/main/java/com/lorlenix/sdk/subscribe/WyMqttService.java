/*
 * Keeps one MQTT session for the logged-in user and turns each incoming JSON message into a UI
 * action, chosen by its type field: a marquee, an alert dialog, a popup, the user center, a red
 * dot, a system notification or a forced offline. subscribe(uid, token) must run first. It posts
 * an HTTP request for broker settings, stores the reply in static fields through init, and then
 * calls connect(); connect() does nothing while host, port, username or password is empty. A
 * successful connect subscribes every returned topic. Lost connections, failed connects and failed
 * subscriptions, network broadcasts and offline messages all schedule new attempts on one
 * single-thread scheduler. The isOffLine and isInBackgroundSub flags and WyMiddle's login flags
 * decide whether those attempts run. Going to the background drops only the topic marked "exit";
 * returning to the foreground subscribes it again or reconnects.
 */
package com.lorlenix.sdk.subscribe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WyObserver;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginActions;
import com.lorlenix.sdk.net.result.ResultLogin.ResultLoginBody;
import com.lorlenix.sdk.net.result.ResultSubscribe.ResultSubscribeBody;
import com.lorlenix.sdk.net.result.ResultSubscribe.ResultSubscribePayloadTopics;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.ConnectCommand;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.DisconnectCommand;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.MqttManager;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.PubCommand;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.SubsCommand;
import com.lorlenix.sdk.subscribe.MqttLibs.connect.UnsubCommand;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import com.lorlenix.sdk.subscribe.MqttMessage.MqttMessageBody;
import com.lorlenix.sdk.subscribe.MqttMessage.MqttMessageButtons;
import com.lorlenix.sdk.subscribe.MqttMessage.MqttMessageClick;
import com.lorlenix.sdk.ui.CustomMyDialog;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.BrowserUtils;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.JsonUtil;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.NetworkUtils;
import com.lorlenix.sdk.utils.NotificationUtils;
import com.lorlenix.sdk.utils.RequestBodyBuilder;
import com.lorlenix.sdk.utils.HttpManager;
import com.lorlenix.sdk.utils.SharedPrefUtils;
import com.lorlenix.sdk.utils.ToastUtil;
import com.lorlenix.sdk.utils.ResUtil;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class WyMqttService {
    public static final String WEB_GAME_URL = "webGameUrl";
    /**
     * Broker settings are static and start empty. Only init overwrites them, all at once, from a
     * successful subscribe response.
     */
    private static String CLIENTID = "";
    private static String HOST = "";
    private static int KEEPALIVE = 60;
    private static String PASSWORD = "";
    private static String PORT = "";
    private static String[] PUBLISH_TOPIC = new String[0];
    private static int[] QOS = new int[0];
    private static String[] RESPONSE_TOPIC = new String[0];
    /**
     * -1 means no topic carried unsubscribe "exit". subUnTopic subscribes the exit topic only when
     * this is 0 or more.
     */
    private static int UNSUBSCRIBE_QOS = -1;
    private static String UNSUBSCRIBE_TOPICS = "";
    private static String USERNAME = "";
    /**
     * Single instance, created lazily by getInstance.
     */
    private static WyMqttService sInstance = null;
    /**
     * Alert dialog currently shown, if any. A new alert dismisses it before replacing it, so at
     * most one alert from this class is up.
     */
    private CustomMyDialog mDialog;
    /**
     * URL opened by the "jump" button action. alertType rewrites it from every button that has a
     * URL, so the last such button wins.
     */
    private String dialogJumpUrl = "";
    /**
     * Created on the first connect() and then reused; each connect sets every option on it again.
     */
    private ConnectCommand connectCommand;
    /**
     * Listener handed to ConnectCommand in connect(). It receives connection loss and every
     * incoming message.
     */
    private MqttCallback callback = new MqttCallback() {
        public void connectionLost(Throwable cause) {
            LogUtil.debug("断开连接");
            // Any one of these stops the automatic reconnect: a server-forced offline, a logout, a
            // login that has not succeeded, or the app being in the background. Otherwise a
            // reconnect is tried after 2000 ms.
            if (WyMqttService.this.isOffLine || WyMiddle.sIsLogout || !WyMiddle.sIsLoginSuccess || WyMqttService.this.isInBackgroundSub) {
                LogUtil.debug("不重连,isOffLine:" + WyMqttService.this.isOffLine + " isLogout:" + WyMiddle.sIsLogout + " isLoginSuccess:" + WyMiddle.sIsLoginSuccess + ",isInBackgroundSub:" + WyMqttService.this.isInBackgroundSub);
            } else {
                WyMqttService.this.retryConnect(2000);
            }
        }

        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // The payload is decoded as UTF-8 JSON. A payload that parses to null is ignored.
            MqttMessageBody mqttMessageBody = JsonUtil.fromJson(new String(message.getPayload(), "UTF-8"), MqttMessageBody.class);
            if (mqttMessageBody != null) {
                String type = mqttMessageBody.getType();
                // Each known type goes to its own handler. Any other type is dropped without
                // action.
                switch (type) {
                    case "red_dot":
                        WyMqttService.this.redDotType(mqttMessageBody);
                        return;
                    case "marquee":
                        WyMqttService.this.marqueeType(mqttMessageBody);
                        return;
                    case "alert":
                        WyMqttService.this.alertType(mqttMessageBody);
                        return;
                    case "popup":
                        WyMqttService.this.popupType(mqttMessageBody);
                        return;
                    case "ucenter":
                        WyMqttService.this.uCenter(mqttMessageBody);
                        return;
                    case "offline":
                        WyMqttService.this.offLine(mqttMessageBody);
                        return;
                    case "system":
                        WyMqttService.this.systemPushMessage(mqttMessageBody);
                        return;
                    default:
                        return;
                }
            }
        }

        // Left empty: only publishing produces delivery tokens, and incoming handling needs none.
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };
    /**
     * Exponent for the network-down backoff in isNetworkAvailable. It goes up on each retry that
     * finds no network and is reset to 0 once the network is back.
     */
    private int retryCount = 0;
    /**
     * disconnect() shuts this executor down. retryConnect and the network receiver replace it with
     * a fresh one when they find it shut down.
     */
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Package-private so ResubscribeTask can read it. While it is true, connectionLost does not
     * reconnect and the network receiver queues a resubscribe instead of a reconnect.
     */
    boolean isInBackgroundSub = false;
    /**
     * Set only by an offline message and cleared only by a successful connect. While it is true,
     * connectionLost, the network receiver, handleAppForeground and subUnTopic do not reconnect.
     */
    private boolean isOffLine = false;
    /**
     * Non-null once registered, so registerNetworkReceiver adds the receiver at most once per
     * instance.
     */
    private BroadcastReceiver networkReceiver;

    private WyMqttService() {
    }

    /**
     * The second null check inside the lock keeps two threads that both saw null from creating two
     * instances.
     */
    public static WyMqttService getInstance() {
        if (sInstance == null) {
            synchronized (WyMqttService.class) {
                if (sInstance == null) {
                    sInstance = new WyMqttService();
                }
            }
        }
        return sInstance;
    }

    private String getClientId() {
        LogUtil.info("getClientId() " + Build.SERIAL);
        String serial = Build.SERIAL;
        return TextUtils.isEmpty(serial) ? "222222" : serial;
    }

    /**
     * Replaces every broker setting together, so host, topics and exit topic always come from the
     * same response. subscribe calls it just before connect().
     */
    private void init(String host, String port, String name, String pwd, int keepAlive, String clientId, String[] responseTopic, int[] qos, String unsubscribeTopics, int unsubscribeQos) {
        HOST = host;
        PORT = port;
        USERNAME = name;
        PASSWORD = pwd;
        KEEPALIVE = keepAlive;
        CLIENTID = clientId;
        RESPONSE_TOPIC = responseTopic;
        QOS = qos;
        UNSUBSCRIBE_TOPICS = unsubscribeTopics;
        UNSUBSCRIBE_QOS = unsubscribeQos;
    }

    /**
     * Has a side effect. When the network is down it also schedules retryConnect with a growing
     * delay, so a caller that only checks the result still gets a retry queued. When the network
     * is up it resets the backoff.
     */
    private boolean isNetworkAvailable() {
        boolean networkAvailable = NetworkUtils.isAvailable();
        if (!networkAvailable) {
            LogUtil.debug("网络不可用，稍后重试...");
            // exponential backoff starting at 3s, capped at 60s
            int retryDelay = (int) Math.min(Math.pow(2.0d, this.retryCount) * 3000.0d, 60000.0d);
            // With retryCount 2 the delay is 2^2 × 3000 = 12000 ms; from retryCount 5 on, 96000 ms
            // and above are capped to 60000 ms.
            LogUtil.debug("重试延时:" + retryDelay);
            retryConnect(retryDelay);
        } else {
            this.retryCount = 0;
        }
        return networkAvailable;
    }

    /**
     * Sets GlobalParams.isSubscribe to true as soon as any action has type "subscribe". It never
     * sets it back to false; a null body, null actions or an empty list leave the flag as it was.
     */
    public static void isSub(ResultLoginBody resultLoginBody) {
        List<ResultLoginActions> actions;
        if (!(resultLoginBody == null || (actions = resultLoginBody.getActions()) == null || actions.size() <= 0)) {
            for (ResultLoginActions action : actions) {
                if (action.getType().equals("subscribe")) {
                    GlobalParams.isSubscribe = true;
                    break;
                }
            }
        }
    }

    /**
     * Turns every missing field, including nested style, text, font and background objects, into
     * "", so initMarquee never gets null arguments. The message text also defaults to "".
     */
    private void marqueeType(MqttMessageBody mqttMessageBody) {
        String direction;
        String backgroundColor;
        String backgroundAlpha;
        String textColor;
        String fontSize;
        String speed = mqttMessageBody.getSpeed() != null ? mqttMessageBody.getSpeed() : "";
        String count = mqttMessageBody.getCount() != null ? mqttMessageBody.getCount() : "";
        String position = mqttMessageBody.getPosition() != null ? mqttMessageBody.getPosition() : "";
        if (mqttMessageBody.getDirection() != null) {
            direction = mqttMessageBody.getDirection();
        } else {
            direction = "";
        }
        if (mqttMessageBody.getStyle() != null) {
            if (mqttMessageBody.getStyle().getText() != null) {
                if (mqttMessageBody.getStyle().getText().getColor() != null) {
                    textColor = mqttMessageBody.getStyle().getText().getColor();
                } else {
                    textColor = "";
                }
                // Font size stays "" when either the font object or its size is missing.
                if (mqttMessageBody.getStyle().getText().getFont() == null || mqttMessageBody.getStyle().getText().getFont().getSize() == null) {
                    fontSize = "";
                } else {
                    fontSize = mqttMessageBody.getStyle().getText().getFont().getSize();
                }
            } else {
                fontSize = "";
                textColor = "";
            }
            if (mqttMessageBody.getStyle().getBackground() != null) {
                if (mqttMessageBody.getStyle().getBackground().getColor() != null) {
                    backgroundColor = mqttMessageBody.getStyle().getBackground().getColor();
                } else {
                    backgroundColor = "";
                }
                if (mqttMessageBody.getStyle().getBackground().getAlpha() != null) {
                    backgroundAlpha = mqttMessageBody.getStyle().getBackground().getAlpha();
                } else {
                    backgroundAlpha = "";
                }
            } else {
                backgroundColor = "";
                backgroundAlpha = "";
            }
        } else {
            textColor = "";
            backgroundColor = "";
            backgroundAlpha = "";
            fontSize = "";
        }
        // isJump is true only for the click action "jump". The URL is passed through
        // ResUtil.formatUrl, and both stay at their defaults when there is no click object.
        MqttMessageClick click = mqttMessageBody.getClick();
        String jumpUrl = "";
        boolean isJump = false;
        if (click != null) {
            if (mqttMessageBody.getClick().getAction() != null) {
                isJump = mqttMessageBody.getClick().getAction().equals("jump");
            }
            if (mqttMessageBody.getClick().getUrl() != null) {
                jumpUrl = ResUtil.formatUrl(mqttMessageBody.getClick().getUrl());
            }
        }
        WyMiddle.initMarquee(ResUtil.getContext(), speed, count, position, direction, textColor, backgroundColor, backgroundAlpha, fontSize, isJump, jumpUrl, mqttMessageBody.getMessage() != null ? mqttMessageBody.getMessage() : "");
    }

    /**
     * A missing action counts as "". "open" shows the user center with the formatted URL, or with
     * "" when there is none; "close" removes it; any other action does nothing.
     */
    private void uCenter(MqttMessageBody mqttMessageBody) {
        String action;
        String url = "";
        if (mqttMessageBody.getAction() != null) {
            action = mqttMessageBody.getAction();
        } else {
            action = "";
        }
        if (mqttMessageBody.getUrl() != null) {
            url = ResUtil.formatUrl(mqttMessageBody.getUrl());
        }
        if (action.equals("open")) {
            if (!TextUtils.isEmpty(url)) {
                CenterMagnetView.showUserCenter(url, "");
            } else {
                CenterMagnetView.showUserCenter("", "");
            }
        } else if (action.equals("close")) {
            CenterMagnetView.removeCenter();
        }
    }

    /**
     * Does nothing unless the message has a non-empty buttons list. The dialog gets the full list
     * size as its count, but at most three labels and three actions are collected.
     */
    private void alertType(MqttMessageBody mqttMessageBody) {
        if (mqttMessageBody.getButtons() != null) {
            List<MqttMessageButtons> mqttMessageButtons = mqttMessageBody.getButtons();
            int count = mqttMessageButtons.size();
            if (count > 0) {
                String btnoneAction = "";
                String btntwoAction = "";
                String btnthreeAction = "";
                String btnoneLabel = "";
                String btntwoLabel = "";
                String btnthreeLabel = "";
                // Labels and actions fill their three slots independently and in list order. For
                // example, buttons [{label "A", action "close"}, {action "jump"}, {label "C",
                // action "exit"}] give labels A, C, "" and actions close, jump, exit.
                for (MqttMessageButtons button : mqttMessageButtons) {
                    if (button.getLabel() != null) {
                        if (TextUtils.isEmpty(btnoneLabel)) {
                            btnoneLabel = button.getLabel();
                        } else if (TextUtils.isEmpty(btntwoLabel)) {
                            btntwoLabel = button.getLabel();
                        } else if (TextUtils.isEmpty(btnthreeLabel)) {
                            btnthreeLabel = button.getLabel();
                        }
                    }
                    if (button.getClick() != null) {
                        if (button.getClick().getAction() != null) {
                            if (TextUtils.isEmpty(btnoneAction)) {
                                btnoneAction = button.getClick().getAction();
                            } else if (TextUtils.isEmpty(btntwoAction)) {
                                btntwoAction = button.getClick().getAction();
                            } else if (TextUtils.isEmpty(btnthreeAction)) {
                                btnthreeAction = button.getClick().getAction();
                            }
                        }
                        // The formatted URL is stored both here and in GlobalParams.alertJumpUrl.
                        // Every button with a URL overwrites both, so the value from the last such
                        // button is used.
                        if (button.getClick().getUrl() != null) {
                            this.dialogJumpUrl = ResUtil.formatUrl(button.getClick().getUrl());
                            GlobalParams.alertJumpUrl = ResUtil.formatUrl(button.getClick().getUrl());
                        }
                    }
                }
                String title = mqttMessageBody.getTitle();
                String message = mqttMessageBody.getMessage();
                // The alert needs a host activity. Without WyMiddle.mainActivity the message is
                // dropped, although the jump URLs above have already been stored.
                if (WyMiddle.mainActivity != null) {
                    if (this.mDialog != null && this.mDialog.isShowing()) {
                        this.mDialog.dismiss();
                    }
                    // The action variables are reassigned inside the loop, so they are not
                    // effectively final. These copies give the anonymous listeners final values to
                    // capture.
                    String btnthreeAction2 = btnthreeAction;
                    String btntwoAction2 = btntwoAction;
                    String btnoneAction2 = btnoneAction;
                    // Each listener runs its button's action and then dismisses the dialog held in
                    // mDialog at click time.
                    this.mDialog = new CustomMyDialog(count, WyMiddle.mainActivity, title, message, new View.OnClickListener() {
                        public void onClick(View v) {
                            WyMqttService.this.btnAction(btnoneAction2);
                            WyMqttService.this.mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View v) {
                            WyMqttService.this.btnAction(btntwoAction2);
                            WyMqttService.this.mDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        public void onClick(View v) {
                            WyMqttService.this.btnAction(btnthreeAction2);
                            WyMqttService.this.mDialog.dismiss();
                        }
                    }, btnoneLabel, btntwoLabel, btnthreeLabel);
                    this.mDialog.initView();
                    this.mDialog.setCanceledOnTouchOutside(false);
                    this.mDialog.show();
                }
            }
        }
    }

    /**
     * "close" does nothing here because every listener dismisses the dialog after this call. An
     * empty or unknown action does the same.
     */
    private void btnAction(String action) {
        switch (action) {
            case "close":
                return;
            // Removes the floating center ball before ending the app's own process.
            case "exit":
                WyMiddle.removeCenterBall();
                android.os.Process.killProcess(android.os.Process.myPid());
                return;
            // Opens the URL stored by the latest alert, and only when that URL is non-empty.
            case "jump":
                if (!TextUtils.isEmpty(this.dialogJumpUrl)) {
                    BrowserUtils.openUrl(this.dialogJumpUrl);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The action is passed through unchanged and may be null. A null or empty URL becomes "".
     */
    private void redDotType(MqttMessageBody mqttMessageBody) {
        String url;
        String action = mqttMessageBody.getAction();
        if (mqttMessageBody.getUrl() == null || TextUtils.isEmpty(mqttMessageBody.getUrl())) {
            url = "";
        } else {
            url = mqttMessageBody.getUrl();
        }
        WyMiddle.centerBallNotification(action, url);
    }

    /**
     * is_alpha, close_button and close_docker are true only when they equal "1". shade_close is
     * true unless it is "0", and is_can_back is true when it is missing or "1", so those two
     * default to true.
     */
    private void popupType(MqttMessageBody mqttMessageBody) {
        boolean isAlpha = "1".equals(mqttMessageBody.getIs_alpha());
        boolean isCloseButton = "1".equals(mqttMessageBody.getClose_button());
        boolean isCloseDocker = mqttMessageBody.getClose_docker() != null && mqttMessageBody.getClose_docker().equals("1");
        // Landscape defaults to "0" when there is no style or the style gives no landscape value.
        String landscape = mqttMessageBody.getStyle() != null && mqttMessageBody.getStyle().getLandscape() != null ? mqttMessageBody.getStyle().getLandscape() : "0";
        int width = 0;
        int height = 0;
        if (mqttMessageBody.getStyle() != null) {
            // Sizes are dp strings converted to pixels. A missing or non-numeric value, such as
            // "abc", becomes 0 before conversion, while "300" gives dpToPx(300).
            width = AbiUtils.dpToPx(parseIntOrDefault(mqttMessageBody.getStyle().getWidth(), 0));
            height = AbiUtils.dpToPx(parseIntOrDefault(mqttMessageBody.getStyle().getHeight(), 0));
        }
        String url = ResUtil.formatUrl(mqttMessageBody.getUrl());
        boolean isShadeClose = mqttMessageBody.getShade_close() == null || !mqttMessageBody.getShade_close().equals("0");
        boolean isCanBack = mqttMessageBody.getIs_can_back() == null || mqttMessageBody.getIs_can_back().equals("1");
        // The popup opens only when the formatted URL is non-empty; otherwise the message is
        // ignored.
        if (!TextUtils.isEmpty(url)) {
            WyMiddle.initPopup(null, width, height, url, isShadeClose, isAlpha, isCloseButton, landscape, isCloseDocker, isCanBack);
        }
    }

    /**
     * Runs only when all four credentials are set, the client is not connected and the network is
     * up. If the network is down, isNetworkAvailable has already queued a backoff retry.
     * Package-private so ReconnectTask can call it.
     */
    final void connect() {
        if (!TextUtils.isEmpty(HOST) && !TextUtils.isEmpty(PORT) && !TextUtils.isEmpty(USERNAME) && !TextUtils.isEmpty(PASSWORD) && !MqttManager.getInstance().isConneect() && isNetworkAvailable()) {
            try {
                if (this.connectCommand == null) {
                    this.connectCommand = new ConnectCommand();
                }
                // Uses a 10-second timeout and a clean session. Tracing is off, and the callback
                // field is set as the message listener.
                this.connectCommand.setClientId(CLIENTID).setServer(HOST).setPort(Integer.parseInt(PORT)).setUserNameAndPassword(USERNAME, PASSWORD).setKeepAlive(KEEPALIVE).setTimeout(10).setCleanSession(true).setTraceEnabled(false).setMessageListener(this.callback);
                MqttManager.getInstance().setContext(ResUtil.getContext());
                // On success the offline flag is cleared and the topics are subscribed. On failure
                // another attempt is scheduled after 2000 ms.
                MqttManager.getInstance().connect(this.connectCommand, new IMqttActionListener() {
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.debug("Connect onSuccess() ");
                        WyMqttService.this.isOffLine = false;
                        WyMqttService.this.sub();
                    }

                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.error("onFailure(): " + iMqttToken + "    exception:" + throwable.toString());
                        WyMqttService.this.retryConnect(2000);
                    }
                });
            } catch (MqttException ex) {
                // A synchronous MqttException is only printed; no retry is scheduled on this path.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Recreates the scheduler when disconnect() has shut it down, then runs one check after the
     * given delay in milliseconds.
     */
    private void retryConnect(int delay) {
        if (this.scheduler.isShutdown() || this.scheduler.isTerminated()) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
        this.scheduler.schedule(new Runnable() {
            public void run() {
                // If the network is still down, isNetworkAvailable has already queued the next
                // attempt. Raising retryCount makes that attempt's delay longer.
                if (!WyMqttService.this.isNetworkAvailable()) {
                    WyMqttService.this.retryCount++;
                    LogUtil.debug("mqtt retryConnect 网络不可用");
                } else if (!TextUtils.isEmpty(WyMqttService.HOST)) {
                    WyMqttService.this.connect();
                } else if (WyMqttService.this.isNetworkAvailable() && !MqttManager.getInstance().isConneect()) {
                    WyMqttService.this.retrySubscribe("", "");
                }
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Disconnects only when connected. It always shuts the scheduler down, which cancels every
     * pending retry, including backoff and offline delays.
     */
    public void disconnect() {
        if (MqttManager.getInstance().isConneect()) {
            try {
                // Disconnects with a quiesce timeout of 1. The result is only logged.
                MqttManager.getInstance().disConnect(new DisconnectCommand().setQuiesceTimeout(1L), new IMqttActionListener() {
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.debug("disConnect onSuccess() ");
                    }

                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.debug("disConnect onFailure() ：" + throwable.toString());
                    }
                });
            } catch (MqttException ex) {
                ex.printStackTrace();
            }
        }
        if (this.scheduler != null && !this.scheduler.isShutdown()) {
            LogUtil.info("scheduler 清空");
            this.scheduler.shutdownNow();
        }
    }

    /**
     * Only the exit topic is dropped; the connection stays open. The flag set here also stops
     * connectionLost from reconnecting while in the background.
     */
    public void handleAppBackground() {
        this.isInBackgroundSub = true;
        unSub();
    }

    /**
     * If connected, subscribes the exit topic again. If not, reconnects right away unless the
     * server forced this client offline.
     */
    public void handleAppForeground() {
        this.isInBackgroundSub = false;
        if (MqttManager.getInstance().isConneect()) {
            subUnTopic();
        } else if (!this.isOffLine) {
            connect();
        }
    }

    /**
     * Subscribes every topic from the last response, with the QOS values taken pair by pair from
     * QOS.
     */
    private void sub() {
        try {
            // Without a connection or without topics, disconnects. That also shuts the scheduler
            // down, so no retry is left pending.
            if (!MqttManager.getInstance().isConneect() || RESPONSE_TOPIC.length <= 0 || QOS.length <= 0) {
                LogUtil.debug("sub 失败，MqttManager未连接");
                disconnect();
                return;
            }
            // A failed subscription retries the whole connect after 2000 ms.
            MqttManager.getInstance().subs(new SubsCommand().setmQos(QOS).setmTopic(RESPONSE_TOPIC), new IMqttActionListener() {
                public void onSuccess(IMqttToken iMqttToken) {
                    LogUtil.debug("sub onSuccess() ");
                }

                public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                    LogUtil.debug("sub onFailure() ");
                    WyMqttService.this.retryConnect(2000);
                }
            });
        } catch (MqttException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When disconnected and not forced offline, a reconnect is scheduled after 1000 ms.
     */
    public void subUnTopic() {
        try {
            if (!MqttManager.getInstance().isConneect()) {
                if (!this.isOffLine) {
                    LogUtil.debug("回到前台 断线重连");
                    retryConnect(1000);
                }
            } else if (!TextUtils.isEmpty(UNSUBSCRIBE_TOPICS) && UNSUBSCRIBE_QOS >= 0) {
                // Subscribes only the single exit topic with its own QOS, and only when both were
                // set by the last response.
                MqttManager.getInstance().subs(new SubsCommand().setmQos(new int[]{UNSUBSCRIBE_QOS}).setmTopic(new String[]{UNSUBSCRIBE_TOPICS}), new IMqttActionListener() {
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.debug("前台在线订阅 onSuccess() ");
                    }

                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.debug("前台在线订阅 onFailure() ");
                    }
                });
            }
        } catch (MqttException e) {
            e.printStackTrace();
            LogUtil.debug("前台在线订阅 e:" + e);
        }
    }

    /**
     * Drops the exit topic only while connected and only when one is known. Failures are only
     * logged.
     */
    public void unSub() {
        try {
            if (MqttManager.getInstance().isConneect() && !TextUtils.isEmpty(UNSUBSCRIBE_TOPICS)) {
                MqttManager.getInstance().unSub(new UnsubCommand().setTopic(UNSUBSCRIBE_TOPICS), new IMqttActionListener() {
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.debug("后台在线订阅 onSuccess() ");
                    }

                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.debug("后台在线订阅 onFailure() ");
                    }
                });
            }
        } catch (MqttException e) {
            LogUtil.debug("后台在线订阅 e：" + e);
        }
    }

    /**
     * Returns defaultValue for null or non-numeric input. For example, "12" gives 12 and "x" gives
     * defaultValue.
     */
    private static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Handles a server request to go offline. The retry field gives the seconds before
     * reconnecting.
     */
    private void offLine(final MqttMessageBody messageBody) {
        // A message with no retry field is ignored completely.
        if (messageBody.getRetry() != null) {
            // Any value other than "0" that is negative or not a number is logged and ignored, and
            // isOffLine is left unchanged.
            if (!messageBody.getRetry().equals("0") && parseIntOrDefault(messageBody.getRetry(), -1) < 0) {
                LogUtil.debug("offline retry 无效:" + messageBody.getRetry());
                return;
            }
            this.isOffLine = true;
            // "0" means stay offline; otherwise reconnect after the given number of seconds
            if (messageBody.getRetry().equals("0")) {
                if (MqttManager.getInstance().isConneect()) {
                    disconnect();
                }
            } else {
                // For example, retry "5" disconnects and then reconnects after 5000 ms.
                // retryConnect makes a new scheduler, because disconnect() has just shut the old
                // one down.
                disconnect();
                retryConnect(Integer.parseInt(messageBody.getRetry()) * 1000);
            }
        }
    }

    public void pub() throws MqttException {
        MqttManager.getInstance().pub(new PubCommand().setMessage("哈哈哈，我来了").setQos(1).setTopic("/sample-host.example/mqttlibs").setRetained(false), new IMqttActionListener() {
            public void onSuccess(IMqttToken iMqttToken) {
                LogUtil.info("onSuccess() ");
            }

            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
            }
        });
    }

    /**
     * When the network comes back: ReconnectTask in the foreground, ResubscribeTask in the background.
     */
    private void registerNetworkReceiver() {
        // With no context yet, registration is skipped. networkReceiver stays null, so a later
        // subscribe call tries again.
        if (this.networkReceiver != null || ResUtil.getContext() == null) {
            return;
        }
        this.networkReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast delivered right at registration is skipped. Work is queued
                // only when the network is up, the client is not forced offline and the user is
                // logged in.
                if (!isInitialStickyBroadcast() && NetworkUtils.isAvailable() && !WyMqttService.this.isOffLine && !WyMiddle.sIsLogout && WyMiddle.sIsLoginSuccess) {
                    // disconnect() may have shut the scheduler down, and execute on a shut-down
                    // executor would be rejected.
                    if (WyMqttService.this.scheduler.isShutdown()) {
                        WyMqttService.this.scheduler = Executors.newSingleThreadScheduledExecutor();
                    }
                    WyMqttService.this.scheduler.execute(WyMqttService.this.isInBackgroundSub ? new ResubscribeTask(WyMqttService.this) : new ReconnectTask(WyMqttService.this));
                }
            }
        };
        // Listens for connectivity change broadcasts.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 the form of registerReceiver that takes a flags argument is used; older
        // versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ResUtil.getContext().registerReceiver(this.networkReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            ResUtil.getContext().registerReceiver(this.networkReceiver, filter);
        }
    }

    /**
     * Registers the network receiver first, so recovery works even if this request fails. The
     * request is sent only when a subscribe base URL is known, either in GlobalParams or in shared
     * preferences.
     */
    final void subscribe(final String uid, final String token) {
        registerNetworkReceiver();
        if (!TextUtils.isEmpty(GlobalParams.baseUrlSubscribe) || !TextUtils.isEmpty(SharedPrefUtils.getInstance().getString("BaseUrlSubscribe"))) {
            HttpManager.getInstance().subscribe(RequestBodyBuilder.getInstance().buildSubscribeBody(uid, token), new WyObserver<ResponseBody>() {
                public void onSubscribe(Disposable disposable) {
                }

                public void onNext(ResponseBody bean) {
                    super.onNext(bean);
                    try {
                        ResultSubscribeBody subscribeBody = getBody(ResultSubscribeBody.class);
                        if (subscribeBody != null) {
                            // Settings are used only when status is "ok" and the payload type is
                            // "mqtt". Any other reply is ignored without a message.
                            if (subscribeBody.getStatus().equals("ok") && subscribeBody.getPayload() != null && subscribeBody.getPayload().getType() != null && subscribeBody.getPayload().getType().equals("mqtt")) {
                                String ip = subscribeBody.getPayload().getIp();
                                String port = subscribeBody.getPayload().getPort();
                                String username = subscribeBody.getPayload().getUsername();
                                String password = subscribeBody.getPayload().getPassword();
                                // keep_alive defaults to 60 seconds when absent. A non-numeric
                                // value throws and is caught below, which leaves the old settings
                                // unchanged.
                                int keepAlive = subscribeBody.getPayload().getKeep_alive() != null ? Integer.parseInt(subscribeBody.getPayload().getKeep_alive()) : 60;
                                String clientId = subscribeBody.getPayload().getClient_id();
                                // Without a topics list, nothing is stored and no connect is made.
                                if (subscribeBody.getPayload().getTopics() != null) {
                                    List<ResultSubscribePayloadTopics> responseTopic = subscribeBody.getPayload().getTopics();
                                    String[] topics = new String[responseTopic.size()];
                                    int[] qos = new int[responseTopic.size()];
                                    int unsubscribeQos = -1;
                                    String unsubscribeTopics = "";
                                    for (int i = 0; i < responseTopic.size(); i++) {
                                        topics[i] = responseTopic.get(i).getTopic();
                                        qos[i] = Integer.parseInt(responseTopic.get(i).getQos());
                                        // Topics [{topic "a", qos "1"}, {topic "b", qos "0",
                                        // unsubscribe "exit"}] give topics [a, b], qos [1, 0] and
                                        // exit topic b with QOS 0. If several topics are marked
                                        // "exit", the last one wins.
                                        if (!TextUtils.isEmpty(responseTopic.get(i).getUnsubscribe()) && responseTopic.get(i).getUnsubscribe().equals("exit")) {
                                            unsubscribeTopics = responseTopic.get(i).getTopic();
                                            unsubscribeQos = Integer.parseInt(responseTopic.get(i).getQos());
                                        }
                                    }
                                    // Settings are stored before connecting, because connect()
                                    // reads only the static fields.
                                    WyMqttService.this.init(ip, port, username, password, keepAlive, clientId, topics, qos, unsubscribeTopics, unsubscribeQos);
                                    WyMqttService.this.connect();
                                }
                            }
                        } else {
                            // A reply that yields no body shows a network error toast.
                            ToastUtil.show(ResUtil.getString(ResUtil.getResId("wy_net_work_error", "string")));
                        }
                    } catch (Exception e) {
                        // Any exception here, such as a non-numeric qos or a null status, is
                        // printed, and the rest of the reply is skipped.
                        e.printStackTrace();
                    }
                }

                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }
    }

    /**
     * An empty uid or token is replaced by the stored global value. Nothing is sent unless both
     * end up non-empty; retryConnect calls this with two empty strings.
     */
    public void retrySubscribe(String uid, String token) {
        if (TextUtils.isEmpty(uid)) {
            uid = GlobalParams.uid;
        }
        if (TextUtils.isEmpty(token)) {
            token = GlobalParams.token;
        }
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            subscribe(uid, token);
        }
    }

    /**
     * Asks for notification permission whenever an activity is available, even if no notification
     * follows.
     */
    private void systemPushMessage(final MqttMessageBody mqttMessageBody) {
        if (WyMiddle.mainActivity != null) {
            NotificationUtils.checkPermission(WyMiddle.mainActivity);
        }
        // A notification is shown only when an icon URL is present; without one the message
        // produces nothing more.
        if (mqttMessageBody.getIcon_url() != null) {
            String url = ResUtil.formatUrl(mqttMessageBody.getIcon_url());
            // After formatting, the URL must be non-empty and start with "http".
            if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                // The icon is loaded and the notification shown on a new thread, off the thread
                // that delivered the MQTT message. Title and message default to "".
                new Thread(new Runnable() {
                    public void run() {
                        String title = mqttMessageBody.getTitle() != null ? mqttMessageBody.getTitle() : "";
                        String msg = mqttMessageBody.getMessage() != null ? mqttMessageBody.getMessage() : "";
                        Bitmap iconBitmap = ImageLoader.getBitmap(url);
                        new NotificationUtils(ResUtil.getContext()).showNotification(title, msg, iconBitmap);
                    }
                }).start();
            }
        }
    }
}
