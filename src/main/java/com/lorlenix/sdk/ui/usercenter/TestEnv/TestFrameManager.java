/*
 * Process-wide holder for the test-environment banner on the current activity. attach must run
 * before show, showFrame or dismissDialog; without it these only log or do nothing. show and
 * dismissDialog work through TestDialogFrame, while showFrame and detachFrame manage a TestFrameLy
 * added to the content view. The package-level static accessors let DetachTask read and clear the
 * container and parentView fields.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorlenix.sdk.utils.LogUtil;

public class TestFrameManager {
    /**
     * volatile makes the double-checked locking in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile TestFrameManager instance;
    private Activity activity;
    private TestFrameLy container;
    private ViewGroup parentView;

    private TestFrameManager() {
    }

    public static TestFrameManager getInstance() {
        if (instance == null) {
            synchronized (TestFrameManager.class) {
                if (instance == null) {
                    instance = new TestFrameManager();
                }
            }
        }
        return instance;
    }

    public TestFrameManager dismissDialog() {
        if (activity != null) {
            TestDialogFrame.dismiss(activity);
        }
        return this;
    }

    public TestFrameManager attach(Activity activity) {
        // A null activity leaves the previously attached one in place.
        if (activity == null) {
            LogUtil.log("TestFrameView", "attach: activity is null");
            return this;
        }
        this.activity = activity;
        return this;
    }

    public TestFrameManager show(String showType) {
        if (activity != null) {
            TestDialogFrame.show(activity, showType);
        } else {
            LogUtil.log("TestFrameView", "Activity is null, cannot show dialog");
        }
        return this;
    }

    static TestFrameLy getContainer(TestFrameManager manager) {
        return manager.container;
    }

    static ViewGroup getParentView(TestFrameManager manager) {
        return manager.parentView;
    }

    static void setContainer(TestFrameManager manager, TestFrameLy container) {
        manager.container = container;
    }

    /**
     * Adds the view banner to the attached activity's content, once per content view.
     */
    public TestFrameManager showFrame(String type) {
        ViewGroup content = activity != null ? (ViewGroup) activity.findViewById(android.R.id.content) : null;
        // A new banner is built only when none is held or when the content view differs from the
        // one used last time.
        if (content != null && (container == null || parentView != content)) {
            parentView = content;
            container = new TestFrameLy(activity, type);
            parentView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public void detachFrame() {
        // run is called directly, so the teardown happens on the calling thread.
        new DetachTask(this).run();
    }
}
