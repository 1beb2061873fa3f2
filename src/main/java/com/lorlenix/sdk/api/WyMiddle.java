/*
 * Keeps static handles to the game activity and to the one ball, marquee strip and web popup
 * currently shown, so each new show call can reuse or replace the previous view. Every public view
 * method wraps its work in runOnUi, so the ball, strip and popup handles are only changed on the
 * main thread. Login flags set by WySDK gate the ball. A popup opened with isCloseDocker hides the
 * ball, and either removePopup or the dialog's dismiss listener brings it back. color and number
 * turn the server's text parameters into values and fall back to defaults on bad input.
 */
package com.lorlenix.sdk.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.api.listener.CallBackListener;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameManager;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.BrowserUtils;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.ResUtil;

/**
 * What the SDK draws over the game's activity: floating ball, marquee strip, web popup, test banner.
 * Every view change runs on the main thread.
 */
public class WyMiddle {
    /**
     * Set by WySDK.onCreate and WySDK.init. The ball and the marquee are attached to this
     * activity's content frame, and a null or finishing activity makes content() return null.
     */
    public static Activity mainActivity;
    public static boolean sIsLogout = false;
    /**
     * Made true by a successful login and false by logout in WySDK. showCenterBall does nothing
     * while it is false.
     */
    public static boolean sIsLoginSuccess = false;
    /**
     * Set by WySDK.login before the channel SDK or the guest login runs.
     */
    public static CallBackListener<WyUserInfo> sLoginCallbackListener;
    /**
     * The single ball view. It is null until first shown and after removeCenterBall.
     */
    private static CenterMagnetView sCenterBall;
    private static View sMarquee;
    /**
     * The popup currently open. removePopup clears it before dismissing, so the dismiss listener
     * can tell that close apart from one made by the user.
     */
    private static Dialog sPopup;

    // Runs now on the main thread, else posts to it.
    static void runOnUi(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // A fresh Handler is made per call. The task runs later, so a caller off the main
            // thread cannot expect the view to have changed when runOnUi returns.
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    // The game activity's content frame, or null when there is no live activity.
    private static FrameLayout content() {
        if (mainActivity == null || mainActivity.isFinishing()) {
            return null;
        }
        View view = mainActivity.findViewById(android.R.id.content);
        // Null also when the content view is not a FrameLayout, and callers then skip their work.
        return view instanceof FrameLayout ? (FrameLayout) view : null;
    }

    private static void detach(View view) {
        // A null view, or one without a ViewGroup parent, is left as it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Adds the ball on the game's window (once per activity) and shows it, while logged in, the
     * channel allows a float and the sidebar is closed.
     */
    public static void showCenterBall() {
        runOnUi(() -> {
            // If any gate is closed the call does nothing at all, not even hiding a ball already
            // shown; hideCenterBall does that.
            if (!sIsLoginSuccess || !FusionUtil.getInstance().isShowFloat || !InitUtil.isShowCenterBall) {
                return;
            }
            // A new ball is built when none exists, when the existing one belongs to another
            // activity, or when it has been detached. Otherwise the existing ball is only made
            // visible again.
            if (sCenterBall == null || sCenterBall.getContext() != mainActivity || sCenterBall.getParent() == null) {
                FrameLayout root = content();
                if (root == null) {
                    return;
                }
                // A ball still attached to an older activity's tree is removed before the
                // reference is replaced.
                detach(sCenterBall);
                sCenterBall = new CenterMagnetView(mainActivity, mainActivity);
                // The ball is added full size over the content frame.
                root.addView(sCenterBall, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LogUtil.log("center ball shown");
            }
            sCenterBall.setVisibility(View.VISIBLE);
            // Moves the ball above views added after it, such as a marquee strip.
            sCenterBall.bringToFront();
        });
    }

    public static void hideCenterBall() {
        runOnUi(() -> {
            if (sCenterBall != null) {
                // GONE keeps the view attached, so the next showCenterBall reuses it without a
                // rebuild.
                sCenterBall.setVisibility(View.GONE);
            }
        });
    }

    public static void removeCenterBall() {
        runOnUi(() -> {
            // The ball is detached and then the reference is dropped, so the next showCenterBall
            // builds a fresh one.
            detach(sCenterBall);
            sCenterBall = null;
        });
    }

    // Red tip on the ball: action "show", "show_once" or "hide".
    public static void centerBallNotification(final String action, final String url) {
        runOnUi(() -> {
            if (sCenterBall != null) {
                // A null action or url is passed as "". With no ball the tip is dropped, not kept
                // for later.
                sCenterBall.setNotificationImWithRedView(action == null ? "" : action, url == null ? "" : url);
            }
        });
    }

    /**
     * A single-line strip scrolling message over the game. speed: px per second; count: how many
     * times the text crosses the strip; position "top"/"center"/"bottom"; direction "left" moves the
     * text right to left, "right" the other way; fontSize in sp. Invalid numbers take the defaults.
     * The strip is built on the game's activity whatever context is passed.
     */
    public static void initMarquee(final Context context, final String speed, final String count, final String position, final String direction,
                                  final String textColor, final String bgColor, final String bgAlpha, final String fontSize,
                                  final boolean isJump, final String jumpUrl, final String message) {
        runOnUi(() -> {
            FrameLayout root = content();
            // With no live activity or an empty message nothing happens, and any strip already
            // shown stays.
            if (root == null || TextUtils.isEmpty(message)) {
                return;
            }
            // Only one strip exists at a time: the old one stops and is detached before the new
            // one is built. This runs inline because the code is already on the main thread.
            removeMarquee();
            final FrameLayout strip = new FrameLayout(mainActivity);
            TextView text = new TextView(mainActivity);
            text.setSingleLine(true);
            text.setText(message);
            text.setTextColor(color(textColor, Color.WHITE));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, number(fontSize, 14f));
            int pad = AbiUtils.dpToPx(6);
            text.setPadding(pad, pad, pad, pad);
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // The text is measured with no limit, so textWidth is the full one-line width and the
            // text view keeps it instead of wrapping to the strip.
            text.measure(unspecified, unspecified);
            int textWidth = text.getMeasuredWidth();
            strip.addView(text, new FrameLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
            int bg = color(bgColor, Color.BLACK);
            // bgAlpha: a fraction "0".."1" (so "1" is opaque) or, above 1, a byte 0..255.
            float alpha = number(bgAlpha, 1f);
            // Worked examples: "0.5" gives 127 (0.5 * 255 = 127.5, truncated), "1" gives 255,
            // "128" gives 128, "300" gives 255, "-3" gives 0. Empty or unparseable text counts as
            // 1, so the strip is opaque.
            int alphaByte = (int) Math.max(0, Math.min(255, alpha <= 1f ? alpha * 255 : alpha));
            strip.setBackgroundColor(Color.argb(alphaByte, Color.red(bg), Color.green(bg), Color.blue(bg)));
            // Any position other than "bottom" or "center", null included, puts the strip at the
            // top.
            int gravity = "bottom".equals(position) ? Gravity.BOTTOM : "center".equals(position) ? Gravity.CENTER_VERTICAL : Gravity.TOP;
            root.addView(strip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
            sMarquee = strip;
            // The strip is clickable only when isJump is set and jumpUrl is not empty.
            if (isJump && !TextUtils.isEmpty(jumpUrl)) {
                strip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserUtils.openUrl(jumpUrl);
                    }
                });
            }
            // Before the first layout the root width is 0, so the screen width is used.
            int width = root.getWidth() > 0 ? root.getWidth() : AbiUtils.getScreenWidth();
            boolean toLeft = !"right".equals(direction);
            // Moving left, the text starts just past the right edge (x = width) and ends fully
            // past the left edge (x = -textWidth). Moving right, it runs the other way. Either way
            // one pass covers width + textWidth px.
            TranslateAnimation move = new TranslateAnimation(toLeft ? width : -textWidth, toLeft ? -textWidth : width, 0, 0);
            float pxPerSecond = number(speed, 100f);
            // Worked example: root 1080 px, text 420 px and speed "150" give (1080 + 420) * 1000 /
            // 150 = 10000 ms per pass. A speed of zero, a negative speed or unparseable text uses
            // 100 px/s.
            long duration = (long) ((width + textWidth) * 1000f / (pxPerSecond > 0 ? pxPerSecond : 100f));
            // count "3" gives 3 passes, so repeatCount is 2. A fraction such as "2.7" truncates to
            // 2, and zero, negative or unparseable values still make one pass.
            int passes = Math.max(1, (int) number(count, 1f));
            move.setDuration(duration);
            move.setRepeatCount(passes - 1);
            move.setInterpolator(new LinearInterpolator());
            text.startAnimation(move);
            // Removed when the last pass ends (a later marquee replaces this one earlier).
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // This check by identity keeps a timer that is still pending after a replacement
                // from removing the newer strip.
                if (sMarquee == strip) {
                    removeMarquee();
                }
            }, duration * passes);
        });
    }

    private static void removeMarquee() {
        if (sMarquee != null) {
            // The animation is cleared before detaching, so it stops at once.
            sMarquee.clearAnimation();
            detach(sMarquee);
            sMarquee = null;
        }
    }

    /**
     * A web page in a dialog of width x height px (0 = the whole screen). view: a view of the host
     * activity, or null for the game's activity. landscape is the orientation the server sized the
     * popup for; the size is used as given.
     */
    public static void initPopup(final View view, final int width, final int height, final String url, final boolean isShadeClose,
                                 final boolean isAlpha, final boolean isCloseButton, String landscape, final boolean isCloseDocker,
                                 final boolean isCanBack) {
        runOnUi(() -> {
            // A view whose context is not an Activity falls back to the game's activity.
            Activity host = view != null && view.getContext() instanceof Activity ? (Activity) view.getContext() : mainActivity;
            if (host == null || host.isFinishing() || TextUtils.isEmpty(url)) {
                return;
            }
            // Runs inline here, so the earlier popup is dismissed and sPopup cleared before the
            // new one is stored. The ball is shown again only if this popup will not hide it
            // straight away.
            removePopup(!isCloseDocker);
            final Dialog dialog = new Dialog(host) {
                @Override
                public void onBackPressed() {
                    // Back closes the dialog only when isCanBack is set; otherwise the key is
                    // swallowed.
                    if (isCanBack) {
                        super.onBackPressed();
                    }
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout box = new FrameLayout(host);
            WebView web = new WebView(host);
            web.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            web.setWebViewClient(new WebViewClient());
            box.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (isCloseButton) {
                TextView close = new TextView(host);
                // The label comes from the wy_close string. The button is a 36 dp square in the
                // top end corner.
                close.setText(ResUtil.getString(ResUtil.getResId("wy_close", "string")));
                close.setGravity(Gravity.CENTER);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                box.addView(close, new FrameLayout.LayoutParams(AbiUtils.dpToPx(36), AbiUtils.dpToPx(36), Gravity.TOP | Gravity.END));
            }
            dialog.setContentView(box);
            // With isShadeClose, a tap outside the dialog closes it and fires the dismiss listener
            // below.
            dialog.setCanceledOnTouchOutside(isShadeClose);
            Window window = dialog.getWindow();
            if (isAlpha && window != null) {
                // Both the window and the page background are cleared, so a transparent page shows
                // the game behind it.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                web.setBackgroundColor(Color.TRANSPARENT);
            }
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Closed by the user (not through removePopup): the ball comes back.
                    if (sPopup == dialog) {
                        // Cleared here so a later removePopup does not act on a dialog that is
                        // already closed.
                        sPopup = null;
                        if (isCloseDocker) {
                            showCenterBall();
                        }
                    }
                }
            });
            // Stored before show, so the dismiss listener's identity check matches this dialog.
            sPopup = dialog;
            if (isCloseDocker) {
                hideCenterBall();
            }
            web.loadUrl(url);
            dialog.show();
            if (window != null) {
                // Width and height fall back to MATCH_PARENT independently: width 800 with height
                // 0 gives a popup 800 px wide and full height.
                window.setLayout(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
            }
        });
    }

    public static void removePopup(final boolean showBall) {
        runOnUi(() -> {
            if (sPopup != null) {
                Dialog dialog = sPopup;
                // sPopup is cleared before dismiss, so the dismiss listener does not see a match;
                // showBall alone decides whether the ball returns.
                sPopup = null;
                dialog.dismiss();
                if (showBall) {
                    showCenterBall();
                }
            }
        });
    }

    // Both test banners: the dialog one, then the view one (DetachTask).
    public static void removeTestFrame() {
        // dismissDialog returns the manager, so both steps run in order inside the same
        // main-thread task.
        runOnUi(() -> TestFrameManager.getInstance().dismissDialog().detachFrame());
    }

    public static void setFusionOaid(String oaid) {
        // GlobalParams stores "" for a null oaid, while FusionUtil receives the value unchanged,
        // null included.
        GlobalParams.oaid = oaid == null ? "" : oaid;
        FusionUtil.getInstance().setOaid(oaid);
    }

    private static int color(String value, int fallback) {
        try {
            // An empty value, or any exception from ResUtil.parseColor, returns the fallback.
            return TextUtils.isEmpty(value) ? fallback : ResUtil.parseColor(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static float number(String value, float fallback) {
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Null or empty text returns the
            // fallback without parsing.
            return TextUtils.isEmpty(value) ? fallback : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
