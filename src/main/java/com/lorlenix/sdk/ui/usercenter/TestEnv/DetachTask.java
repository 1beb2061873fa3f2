/*
 * Tears down the banner view held by a TestFrameManager. It releases the view and removes it from
 * its parent only when it is attached and a parent is known. It then clears the manager's
 * reference in every case, so a later showFrame builds a new one.
 */
package com.lorlenix.sdk.ui.usercenter.TestEnv;

import android.support.v4.view.ViewCompat;

class DetachTask implements Runnable {
    final TestFrameManager manager;

    DetachTask(TestFrameManager testFrameManager) {
        manager = testFrameManager;
    }

    @Override
    public void run() {
        if (TestFrameManager.getContainer(manager) == null) {
            return;
        }
        if (ViewCompat.isAttachedToWindow(TestFrameManager.getContainer(manager))
                && TestFrameManager.getParentView(manager) != null) {
            TestFrameManager.getContainer(manager).release();
            TestFrameManager.getParentView(manager).removeView(TestFrameManager.getContainer(manager));
        }
        TestFrameManager.setContainer(manager, null);
    }
}
