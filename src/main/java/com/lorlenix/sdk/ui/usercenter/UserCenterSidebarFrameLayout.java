package com.lorlenix.sdk.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.ui.ActivityTracker;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.ResUtil;

/**
 * User-center side panel over the activity's content: a header (title, close) and a WebView on url.
 * A tap on the shade beside the panel or on close removes it through CenterMagnetView.removeCenter.
 */
public class UserCenterSidebarFrameLayout extends FrameLayout {
    public static String url = "";
    public static String title = "";
    private final WebView webView;
    private final TextView titleView;

    @SuppressLint("SetJavaScriptEnabled")
    private UserCenterSidebarFrameLayout(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setClickable(true);
        OnClickListener close = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterMagnetView.removeCenter();
            }
        };
        setOnClickListener(close);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_black_text_color", "color")));
        titleView.setTextSize(16);
        TextView closeView = new TextView(context);
        closeView.setText(ResUtil.getString(ResUtil.getResId("wy_close", "string")));
        closeView.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_theme_color", "color")));
        closeView.setPadding(AbiUtils.dpToPx(12), 0, AbiUtils.dpToPx(12), 0);
        closeView.setGravity(Gravity.CENTER);
        closeView.setOnClickListener(close);
        header.setPadding(AbiUtils.dpToPx(12), 0, 0, 0);
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        header.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // pages opened from the user center stay in the panel
        webView.setWebViewClient(new WebViewClient());
        panel.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AbiUtils.dpToPx(44)));
        panel.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        int width = Math.min((int) ResUtil.getDimen(ResUtil.getResId("wy_sidebar_width", "dimen")), AbiUtils.getScreenWidth());
        addView(panel, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        updateTitle();
    }

    /**
     * Null when no context is ready or the WebView cannot be created.
     */
    public static UserCenterSidebarFrameLayout newInstance() {
        Activity top = ActivityTracker.getInstance().getTopActivity();
        try {
            return new UserCenterSidebarFrameLayout(top != null ? top : ResUtil.getContext());
        } catch (RuntimeException e) {
            LogUtil.error("user center create failed: " + e);
            return null;
        }
    }

    public void show(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshWebView();
    }

    public void refreshWebView() {
        updateTitle();
        // without a page of its own the panel shows the user-center address from init
        String page = !TextUtils.isEmpty(url) ? url : GlobalParams.userCenterUrl;
        if (!TextUtils.isEmpty(page)) {
            webView.loadUrl(page);
        }
    }

    public void setHidden(boolean hidden) {
        setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void onRemove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        webView.stopLoading();
        webView.destroy();
    }

    private void updateTitle() {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
    }
}
