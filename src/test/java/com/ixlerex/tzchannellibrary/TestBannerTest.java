/*
 * Robolectric tests of the banner shown at launch when the manifest's WY_RUNTIME_FLAG is "test".
 * The banner is a dialog fragment pinned to the top, plus a TestFrameLy added to the activity's
 * content view when the phone or storage permission is denied; with "release" neither appears.
 * Each test calls start first, because the flag, the permissions and the clock must be in place
 * before launch. dialogBanner and viewBanner then find the two banners, and tap moves the clock
 * between clicks to test the tap-count dismiss rules.
 */
package com.ixlerex.tzchannellibrary;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameLy;
import com.lorlenix.sdk.ui.usercenter.TestEnv.TestFrameManager;
import com.lorlenix.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class TestBannerTest extends AppTestBase {
    /**
     * Each one is granted or denied separately in start, which picks the banner text the tests
     * expect.
     */
    static final String PHONE = Manifest.permission.READ_PHONE_STATE, STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    // Sets the manifest flag, the permissions, then launches (uptime moved past the 2 s tap window).
    void start(String flag, boolean phone, boolean storage) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written into the shadow package's application meta-data before launch(), so the launch
        // sees the flag.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("WY_RUNTIME_FLAG", flag);
        // Gives ResUtil the application context so id() and the expected-string lookups in the
        // tests resolve.
        ResUtil.setContext(app);
        if (phone) shadowOf(app).grantPermissions(PHONE); else shadowOf(app).denyPermissions(PHONE);
        if (storage) shadowOf(app).grantPermissions(STORAGE); else shadowOf(app).denyPermissions(STORAGE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        launch();
    }

    DialogFragment dialogBanner() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("TestDialogFrame");
    }

    TestFrameLy viewBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        TestFrameLy found = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TestFrameLy) {
                // A second TestFrameLy child fails here, which is how the tests check that a
                // banner is added at most once per content view.
                assertNull("one view banner", found);
                found = (TestFrameLy) content.getChildAt(i);
            }
        }
        // Null when no banner is attached.
        return found;
    }

    static int id(String name) {
        return ResUtil.getResId(name, "id");
    }

    /**
     * The clock moves before each click, so with gapMs 100, four taps land at +100, +200, +300 and
     * +400 ms from the call.
     */
    static void tap(View v, int times, long gapMs) {
        for (int i = 0; i < times; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(gapMs));
            v.performClick();
        }
    }

    @Test
    public void testEnvShowsDialogBannerOnceAtTop() throws Exception {
        start("test", true, true);
        DialogFragment f = dialogBanner();
        assertNotNull(f);
        assertTrue(f.getDialog().isShowing());
        assertEquals(Gravity.TOP, f.getDialog().getWindow().getAttributes().gravity);
        TextView tv = f.getDialog().findViewById(id("wy_test_env_tv"));
        assertEquals(ResUtil.getString(ResUtil.getResId("wy_test_evn_hide", "string")), tv.getText().toString());
        // The dialog's text color; the permission view banners below use 0xFF333333 instead.
        assertEquals(0xFFF44336, tv.getCurrentTextColor());
        assertNull("both permissions granted: no view banner", viewBanner());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Showing again must neither open a second dialog nor replace the fragment.
        TestFrameManager.getInstance().show("0");
        shadowOf(getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertSame(f, dialogBanner());
    }

    @Test
    public void fiveQuickTapsAnimateOutThenRemoveDialog() throws Exception {
        start("test", true, true);
        DialogFragment f = dialogBanner();
        View ll = f.getDialog().findViewById(id("wy_test_env_ll"));
        // The first four taps fall at +100 to +400 ms and the fifth at +2200 ms, so no five taps
        // fit in the 2 s window and each tap only bounces.
        tap(ll, 4, 100);
        assertTrue("four taps only bounce", ll.getAnimation() instanceof ScaleAnimation);
        tap(ll, 1, 1800); // 5th tap 2.1 s after the 1st
        assertTrue(ll.getAnimation() instanceof ScaleAnimation);
        // Idling 2.1 s ends the bounce and puts every earlier tap more than 2 s back, so only the
        // next five count.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertSame(f, dialogBanner());
        assertTrue(f.getDialog().isShowing());
        tap(ll, 4, 400);
        assertTrue(ll.getAnimation() instanceof ScaleAnimation);
        tap(ll, 1, 400); // 5 taps within 1.6 s
        assertSame("removed only after the exit animation", f, dialogBanner());
        Animation exit = ll.getAnimation();
        // The exit animation is a different type, and the fragment stays until that animation
        // ends.
        assertFalse(exit instanceof ScaleAnimation);
        tap(ll, 5, 0); // ignored while animating
        assertSame(exit, ll.getAnimation());
        // Runs the looper so the exit animation can finish; idleUntil then waits for the fragment
        // to be removed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        idleUntil(() -> dialogBanner() == null);
        assertFalse(f.getDialog() != null && f.getDialog().isShowing());
    }

    @Test
    public void missingPhonePermissionAddsViewBannerSevenTapsDetach() throws Exception {
        start("test", false, true);
        TestFrameLy banner = viewBanner();
        assertNotNull(banner);
        TextView tv = banner.findViewById(id("wy_test_env_tv"));
        assertEquals(ResUtil.getString(ResUtil.getResId("wy_test_evn_phone_permission", "string")), tv.getText().toString());
        assertEquals(0xFF333333, tv.getCurrentTextColor());
        assertNotNull("dialog banner too", dialogBanner());
        View ll = banner.findViewById(id("wy_test_env_ll"));
        // At 100 ms gaps, six taps keep the banner and the seventh, at +700 ms, detaches it.
        tap(ll, 6, 100);
        shadowOf(getMainLooper()).idle();
        assertSame("six taps keep it", banner, viewBanner());
        tap(ll, 1, 100);
        shadowOf(getMainLooper()).idle();
        assertNull(viewBanner());
        assertNull("removeTestFrame also dismisses the dialog", dialogBanner());
    }

    @Test
    public void missingStoragePermissionShowsType2AndDetachRules() throws Exception {
        start("test", true, false);
        TestFrameLy banner = viewBanner();
        TextView tv = banner.findViewById(id("wy_test_env_tv"));
        assertEquals(ResUtil.getString(ResUtil.getResId("wy_test_evn_write_permission", "string")), tv.getText().toString());
        assertEquals(0xFF333333, tv.getCurrentTextColor());
        TestFrameManager.getInstance().showFrame("2");
        // viewBanner's one-banner assertion would catch a second add.
        assertSame("once per content view", banner, viewBanner());
        // removal from a worker thread runs on the main thread
        Thread t = new Thread(WyMiddle::removeTestFrame);
        t.start();
        t.join();
        // Right after join the banner is still attached: the removal is done only once the main
        // looper is idled.
        assertSame(banner, viewBanner());
        idleUntil(() -> viewBanner() == null && dialogBanner() == null);
        // the container was cleared: a new banner can be added, and removal without a banner is harmless
        TestFrameManager.getInstance().showFrame("1");
        TestFrameLy again = viewBanner();
        assertNotNull(again);
        // showFrame adds a new TestFrameLy instance rather than reattaching the old one.
        assertNotSame(banner, again);
        WyMiddle.removeTestFrame();
        // This second call finds no banner and must not throw.
        WyMiddle.removeTestFrame();
        assertNull(viewBanner());
    }

    @Test
    public void releaseFlagShowsNoBanner() throws Exception {
        start("release", false, false);
        // With "release" and both permissions denied, the first call the activity recorded is
        // already the login success.
        assertTrue(activity.calls.get(0).startsWith("LoginSuccess"));
        assertNull(dialogBanner());
        assertNull(viewBanner());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
