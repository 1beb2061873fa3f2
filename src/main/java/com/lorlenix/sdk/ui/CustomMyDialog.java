package com.lorlenix.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lorlenix.sdk.utils.ResUtil;

/**
 * Alert with a title, a message and the first `count` (1 to 3) of its labelled buttons.
 */
public class CustomMyDialog extends Dialog {
    private final int count;
    private final String title, message;
    private final View.OnClickListener[] listeners;
    private final String[] labels;

    public CustomMyDialog(int count, Context context, String title, String message, View.OnClickListener one, View.OnClickListener two, View.OnClickListener three, String labelOne, String labelTwo, String labelThree) {
        super(context, ResUtil.getResId("wy_my_dialog", "style"));
        this.count = Math.max(1, Math.min(3, count));
        this.title = title;
        this.message = message;
        this.listeners = new View.OnClickListener[]{one, two, three};
        this.labels = new String[]{labelOne, labelTwo, labelThree};
    }

    public void initView() {
        setContentView(ResUtil.getResId("wy_custom_dialog", "layout"));
        CommonDialog.bindTexts(this, "wy_custom_root_ly", "wy_custom_title_tv", title, "wy_custom_message_tv", message);
        String[] ids = {"wy_custom_btn_one", "wy_custom_btn_two", "wy_custom_btn_three"};
        for (int i = 0; i < ids.length; i++) {
            Button button = (Button) findViewById(ResUtil.getResId(ids[i], "id"));
            if (i < count) {
                button.setText(labels[i]);
                button.setOnClickListener(listeners[i]);
                CommonDialog.styleButton(button);
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }
}
