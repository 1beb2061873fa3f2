/*
 * Shows the test-environment banner as a dialog fragment pinned to the top of the activity window,
 * tracked in the activity's fragment manager under one tag. show adds it only when nothing is
 * registered under that tag, and dismiss finds it by the same tag, so the two static methods pair
 * up across calls. The showType string travels in the fragment arguments and is read back in
 * onCreate. onCreateView then passes it to the TestFrameFragment it places inside a generated
 * FrameLayout.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lorlenix.sdk.base.BaseDialogFragment;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.LogUtil;
import com.lorlenix.sdk.utils.ResUtil;

public class TestDialogFrame extends BaseDialogFragment {
    private static final String TAG = "TestDialogFrame";

    private TestFrameFragment frameFragment;

    private String showType;

    public static void dismiss(Activity activity) {
        // A finishing activity is skipped, and any exception from the lookup or the dismissal is
        // logged rather than thrown to the caller; allowing state loss lets the dismissal go
        // through after the activity has saved its state.
        if (activity != null && !activity.isFinishing()) {
            try {
                DialogFragment oldFragment = (DialogFragment) 
                    activity.getFragmentManager().findFragmentByTag(TAG);
                if (oldFragment != null) {
                    oldFragment.dismissAllowingStateLoss();
                }
            } catch (Exception e) {
                LogUtil.log(TAG, "Dismiss dialog error: " + e.getMessage());
            }
        }
    }

    public static void show(Activity activity, String showType) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.log(TAG, "Activity is null or finishing");
            return;
        }

        FragmentManager fm = activity.getFragmentManager();
        // The tag check keeps at most one banner per fragment manager; a repeat call only logs.
        if (fm.findFragmentByTag(TAG) == null) {
            TestDialogFrame dialogFrame = newInstance(showType);
            try {
                dialogFrame.show(fm, TAG);
                // Runs the show now, so a second call right after finds the banner under TAG.
                fm.executePendingTransactions();
            } catch (Exception e) {
                LogUtil.log(TAG, "Show dialog error: " + e.getMessage());
            }
        } else {
            LogUtil.log(TAG, "TestDialogFrame is already showing");
        }
    }

    /**
     * The framework restores arguments when it recreates the fragment, unlike plain fields, so
     * showType survives a configuration change.
     */
    public static TestDialogFrame newInstance(String showType) {
        TestDialogFrame testDialogFrame = new TestDialogFrame();
        Bundle bundle = new Bundle();
        bundle.putString("showType", showType);
        testDialogFrame.setArguments(bundle);
        return testDialogFrame;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a translucent theme, so only the banner view itself is drawn.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        
        if (getArguments() != null) {
            showType = getArguments().getString("showType");
        }
        
        getActivity().overridePendingTransition(
            ResUtil.getResId("wy_push_up_in", "animator"),
            ResUtil.getResId("wy_slide_out_right", "anim")
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        
        if (window != null) {
            // requestFeature must come before any content is set on the window, and DialogFragment
            // sets the content only after onCreateView, so it is called here.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Not touch-modal and not focusable: touches outside the banner and key input go to
            // the activity underneath, so the screen below stays usable.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            
            // The status bar height comes from the platform dimen and stays 0 if that id is not
            // found. For example, a 72px status bar with dpToPx(8) returning 24 gives params.y =
            // 96, which places the banner just under the bar.
            int statusBarHeight = 0;
            int resourceId = getActivity().getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getActivity().getResources()
                    .getDimensionPixelSize(resourceId);
            }
            
            params.y = statusBarHeight + AbiUtils.dpToPx(8);
            window.setAttributes(params);
        }
        
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameContainer = new FrameLayout(getActivity());
        // The child transaction below targets this generated id; without an id, replace would have
        // no container to put the fragment in.
        frameContainer.setId(View.generateViewId());
        frameContainer.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 
            ViewGroup.LayoutParams.MATCH_PARENT
        ));

        try {
            frameFragment = TestFrameFragment.newInstance(showType);
            // commitAllowingStateLoss keeps the commit from throwing if the activity state was
            // already saved; in that case the child fragment is not restored later.
            getChildFragmentManager().beginTransaction()
                .replace(frameContainer.getId(), frameFragment)
                .commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.log(TAG, "Init fragment error: " + e.getMessage());
        }

        return frameContainer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogUtil.log(TAG, "TestDialogFrame dismissed");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View baseFragment = view.findViewById(ResUtil.getResId("wy_base_fragment", "id"));
        if (baseFragment == null) {
            LogUtil.log(TAG, "Fragment container not found");
        }
    }
}
