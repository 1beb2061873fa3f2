/*
 * Fragment form of the test-environment banner, inflated from a layout and placed inside
 * TestDialogFrame. Tapping the banner five times within two seconds plays an exit animation and
 * then calls WyMiddle.removeTestFrame; fewer taps only give a short press bounce. The click
 * handler, the animation listener and onDestroy share the animating flag, so taps are ignored
 * while the exit animation plays.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.BaseFragment;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.ResUtil;

public class TestFrameFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private LinearLayout layout;
    private TextView statusText;
    /**
     * Number of taps needed for removal; clickTimes holds that many timestamps, oldest first.
     */
    private int clickBufferSize = 5;
    private long[] clickTimes = new long[clickBufferSize];
    /**
     * Window in milliseconds that the oldest buffered tap must fall within.
     */
    private long multiTapInterval = 2000;
    private boolean animating = false;
    private String showType;

    private void initViews(View root) {
        LogUtil.log("TestFrameFragment", "Initializing TestFrameFragment");
        layout = root.findViewById(ResUtil.getResId("wy_test_env_ll", "id"));
        // The entry animation is attached only on API 23 and above; on older versions the layout
        // appears without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layout.setAnimation(AnimationUtils.loadAnimation(getContext(),
                ResUtil.getResId("wy_push_up_in", "animator")));
        }
        statusText = root.findViewById(ResUtil.getResId("wy_test_env_tv", "id"));
        layout.setOnClickListener(this);
        updateStatus(showType);
    }

    /**
     * The text's layout params are reset every time, but only type "0" replaces the text and
     * colour; any other value, null included, keeps the inflated defaults.
     */
    private void updateStatus(String type) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusText.setLayoutParams(params);
        
        if ("0".equals(type)) {
            statusText.setText(ResUtil.getString(ResUtil.getResId("wy_test_evn_hide", "string")));
            statusText.setTextColor(ResUtil.getColor(ResUtil.getResId("wy_rad_text_color", "color")));
        }
    }

    public static TestFrameFragment newInstance(String showType) {
        TestFrameFragment testFrameFragment = new TestFrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("showType", showType);
        testFrameFragment.setArguments(bundle);
        return testFrameFragment;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResUtil.getResId("wy_test_env_ll", "id")) {
            if (animating) {
                return;
            }

            // Shifting left by one and appending now makes clickTimes[0] the tap from five taps
            // ago. For example, taps at 10000, 10400, 10800, 11200 and 11600 ms leave
            // clickTimes[0] = 10000, which is at least 11600 - 2000 = 9600, so removal starts.
            System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
            clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

            // Empty slots hold 0, so fewer than five real taps fail this test once uptime is past
            // two seconds.
            if (clickTimes[0] >= SystemClock.uptimeMillis() - multiTapInterval) {
                animating = true;
                Animation animation = AnimationUtils.loadAnimation(getActivity(), 
                                                                ResUtil.getResId("wy_push_right_out", "animator"));
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    // The frame is removed only once the exit animation ends, so the animation
                    // plays in full first.
                    public void onAnimationEnd(Animation animation) {
                        WyMiddle.removeTestFrame();
                        animating = false;
                    }
                });
                layout.startAnimation(animation);
                // A fresh buffer means the next removal needs five new taps.
                clickTimes = new long[clickBufferSize];
            } else {
                // A relative-to-self pivot at 0.5 scales around the centre; one reverse repeat
                // bounces 100ms in and 100ms out.
                Animation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, 
                                                      Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(100L);
                animation.setRepeatCount(1);
                animation.setRepeatMode(Animation.REVERSE);
                layout.startAnimation(animation);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            showType = getArguments().getString("showType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getResId("wy_test_frame_layout", "layout"), 
                                   container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here also covers a destroy that arrives before onAnimationEnd runs.
        animating = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }
}
