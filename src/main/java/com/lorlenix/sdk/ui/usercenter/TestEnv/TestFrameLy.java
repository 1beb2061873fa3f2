/*
 * Plain-view form of the test-environment banner, which TestFrameManager.showFrame builds and adds
 * straight into the activity's content view. The two-argument constructor inflates the shared
 * banner layout into this FrameLayout. In portrait it adjusts the text's layout for every type
 * except "0", then sets the message according to the type. Seven taps on the banner within two
 * seconds call WyMiddle.removeTestFrame, with no exit animation.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.ResUtil;

public class TestFrameLy extends FrameLayout {
    private LinearLayout container;
    private TextView statusText;
    private int clickBufferSize = 7;
    private long[] clickTimes = new long[clickBufferSize];
    private long multiTapInterval = 2000;

    /**
     * type must not be null: the equals call and the switch both dereference it.
     */
    public TestFrameLy(Context context, String type) {
        // Delegating first runs the FrameLayout super constructor, which the inflate call and the
        // view lookups below depend on.
        this(context, type, null);
        inflate(context, ResUtil.getResId("wy_test_frame_layout", "layout"), this);
        
        container = findViewById(ResUtil.getResId("wy_test_env_ll", "id"));
        container.setAnimation(AnimationUtils.loadAnimation(context,
                ResUtil.getResId("wy_push_up_in", "animator")));
        statusText = findViewById(ResUtil.getResId("wy_test_env_tv", "id"));
        container.setOnClickListener(new OnClickListenerImpl());
        
        // The margins and padding apply only in portrait and only for types other than "0"; type
        // "0" keeps the layout's own sizing.
        if (!type.equals("0") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AbiUtils.dpToPx(50));
            params.setMargins(AbiUtils.dpToPx(10), AbiUtils.dpToPx(30), AbiUtils.dpToPx(10), AbiUtils.dpToPx(10));
            params.gravity = Gravity.CENTER;
            statusText.setLayoutParams(params);
            statusText.setPadding(AbiUtils.dpToPx(5), 0, AbiUtils.dpToPx(5), 0);
        }
        
        updateText(type);
    }

    public TestFrameLy(Context context, String type, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
    
    public TestFrameLy(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void release() {
    }

    /**
     * A type that matches no case leaves the inflated text and colour unchanged.
     */
    private void updateText(String type) {
        switch (type) {
            case "0":
                statusText.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_hide", "string")));
                statusText.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_rad_text_color", "color")));
                break;
            case "1":
                statusText.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_phone_permission", "string")));
                statusText.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_black_text_color", "color")));
                break;
            case "2":
                statusText.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_write_permission", "string")));
                statusText.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_black_text_color", "color")));
                break;
        }
    }

    // Removes the test frame once enough taps land within the interval
    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == ResUtil.getResId("wy_test_env_ll", "id")) {
                // Same sliding buffer as the fragment but with seven slots, so clickTimes[0] is
                // the seventh-latest tap. For example, seven taps 500 ms apart from 20000 to 23000
                // leave clickTimes[0] = 20000, which is below 23000 - 2000 = 21000, so nothing
                // happens; the taps have to be closer together than that.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

                if (clickTimes[0] >= SystemClock.uptimeMillis() - multiTapInterval) {
                    WyMiddle.removeTestFrame();
                    // Resetting the buffer means the next removal needs seven new taps.
                    clickTimes = new long[clickBufferSize];
                }
            }
        }
    }
}
