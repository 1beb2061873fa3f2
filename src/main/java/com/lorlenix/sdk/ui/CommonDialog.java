package com.lorlenix.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.ColorUtils;
import com.lorlenix.sdk.utils.ResUtil;

/**
 * Confirm dialog: title, message, a positive button and an optional negative one (shown when set).
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final OnCloseListener listener;
    private String title = "", positiveName = "", negativeName = "";

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommonDialog(Context context, boolean cancelable, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        setCancelable(cancelable);
        this.content = content;
        this.listener = listener;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public CommonDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResId("wy_common_dialog", "layout"));
        bindTexts(this, "wy_dialog_root_ly", "wy_dialog_title_tv", title, "wy_dialog_content_tv", content);
        Button submitBtn = (Button) findViewById(ResUtil.getResId("wy_dialog_submit_btn", "id"));
        Button cancelBtn = (Button) findViewById(ResUtil.getResId("wy_dialog_cancel_btn", "id"));
        submitBtn.setText(!TextUtils.isEmpty(positiveName) ? positiveName : ResUtil.getString(ResUtil.getResId("wy_game_confirm", "string")));
        cancelBtn.setText(negativeName);
        cancelBtn.setVisibility(TextUtils.isEmpty(negativeName) ? View.GONE : View.VISIBLE);
        styleButton(submitBtn);
        styleButton(cancelBtn);
        submitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(this, v.getId() == ResUtil.getResId("wy_dialog_submit_btn", "id"));
        } else {
            dismiss();
        }
    }

    /**
     * The SDK dialogs' common part: themed root layout, title (hidden when empty) and message.
     */
    static void bindTexts(Dialog dialog, String rootId, String titleId, String title, String messageId, String message) {
        ColorUtils.applyBackgroundColor(dialog.findViewById(ResUtil.getResId(rootId, "id")));
        TextView titleTv = (TextView) dialog.findViewById(ResUtil.getResId(titleId, "id"));
        TextView messageTv = (TextView) dialog.findViewById(ResUtil.getResId(messageId, "id"));
        titleTv.setText(title);
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageTv.setText(message);
        ColorUtils.applyTextColor(titleTv);
        ColorUtils.applyTextColor(messageTv);
    }

    /**
     * Pressed and default GradientDrawable states, so ColorUtils can retint them with the theme colour.
     */
    static void styleButton(Button button) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, roundRect(ResUtil.getColor(ResUtil.getResId("wy_theme_pressed_color", "color"))));
        states.addState(new int[]{}, roundRect(ResUtil.getColor(ResUtil.getResId("wy_theme_color", "color"))));
        button.setBackground(states);
        ColorUtils.applyThemeColor(button);
    }

    private static GradientDrawable roundRect(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(AbiUtils.dpToPx(4));
        drawable.setColor(color);
        return drawable;
    }
}
