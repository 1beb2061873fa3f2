/*
 * Robolectric tests of the floating user-center ball and its sidebar, driven through the views the
 * SDK adds to the game activity's content. Helpers find views by class with a depth-first search
 * and resolve ids by resource name. They read the icon's packaged drawable by reflection and send
 * synthetic touches to the ball's menu, idling the main looper after each event. The tests cover
 * the ball after login and its tuck timer, dragging and edge snapping, taps that open a single
 * sidebar, red tips and messages, configured images, and the calls that need the float flag, a
 * login or an open sidebar.
 */
package com.ixlerex.tzchannellibrary;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerex.tzchannellibrary.main.IXLEREX;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.api.WySDK;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.fusion.FusionUtil;
import com.lorlenix.sdk.ui.usercenter.CenterMagnetView;
import com.lorlenix.sdk.ui.usercenter.UserCenterSidebarFrameLayout;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CenterBallTest extends AppTestBase {
    private ViewGroup content() {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View v, Class<T> c) {
        // Depth-first in pre-order. It returns the view itself when it matches, otherwise the
        // first match among the children in index order, otherwise null. The loop condition ends
        // at once when the view is not a ViewGroup.
        if (c.isInstance(v)) return (T) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    private CenterMagnetView ball() {
        return find(content(), CenterMagnetView.class);
    }

    private UserCenterSidebarFrameLayout sidebar() {
        return find(content(), UserCenterSidebarFrameLayout.class);
    }

    private int sidebars() {
        int n = 0;
        // Counts only direct children of content, unlike find, so a duplicate sidebar shows up as
        // a count above one.
        for (int i = 0; i < content().getChildCount(); i++) n += content().getChildAt(i) instanceof UserCenterSidebarFrameLayout ? 1 : 0;
        return n;
    }

    private String page() {
        // The sidebar's page is the URL last loaded into the first WebView found inside it.
        return shadowOf(find(sidebar(), WebView.class)).getLastLoadedUrl();
    }

    private <T extends View> T v(String id) {
        // Searches inside the ball only, so a ball must be present.
        return ball().findViewById(ResUtil.getResId(id, "id"));
    }

    private View menu() {
        return v("wy_center_menu_main_ly");
    }

    private ImageView icon() {
        return v("wy_center_icon_iv");
    }

    // packaged drawable the icon shows (0 when a bitmap is set)
    private int iconRes() {
        return (Integer) ReflectionHelpers.getField(icon(), "mResource");
    }

    private static int drawable(String name) {
        return ResUtil.getResId(name, "drawable");
    }

    private static int bmpWidth(ImageView iv) {
        return ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth();
    }

    private void touch(int action, int x, int y) {
        // The event goes straight to the menu view, with down time, event time and meta state all
        // 0. Idling afterwards runs whatever the touch handler posted to the main looper.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        menu().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(int x, int y) {
        // Starts at (25, 25), so the finger moves by the target minus 25 on each axis.
        touch(ACTION_DOWN, 25, 25);
        touch(ACTION_MOVE, x, y);
        touch(ACTION_UP, x, y);
    }

    private void tap(int x, int y) {
        touch(ACTION_DOWN, x, y);
        // The release is one pixel off on each axis, which stays under the touch slop, so it
        // counts as a tap.
        touch(ACTION_UP, x + 1, y + 1);
    }

    private static void waitMs(long ms) throws Exception {
        final long end = System.currentTimeMillis() + ms;
        // Waits in wall-clock time through idleUntil, so a wait longer than its ten-second limit
        // fails the test.
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void ballShowsAfterLoginThenTucksAfterThreeSeconds() throws Exception {
        launch();
        long start = System.currentTimeMillis();
        // Right after login the ball shows the normal icon, and the window lets layouts extend
        // past its limits.
        assertEquals(VISIBLE, ball().getVisibility());
        assertEquals(drawable("wy_iv_user_center"), iconRes());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        idleUntil(() -> iconRes() == drawable("wy_iv_hide_left"));
        // The switch to the left-tucked icon comes at least two seconds after launch returned. At
        // that point the menu sits at x 0 and is still 50 dp wide.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(0f, menu().getX(), 0);
        assertEquals(AbiUtils.dpToPx(50), menu().getLayoutParams().width);
    }

    @Test
    public void dragFollowsFingerWithinScreenAndSnapsToNearerSide() throws Exception {
        launch();
        // Down at (25, 25) and a move to (200, 300) shift the menu from (0, 0) by the finger's
        // offset, to (175, 275).
        touch(ACTION_DOWN, 25, 25);
        assertEquals(drawable("wy_iv_user_center"), iconRes());
        touch(ACTION_MOVE, 200, 300);
        assertEquals(175f, menu().getX(), 0);
        assertEquals(275f, menu().getY(), 0);
        int h = AbiUtils.getScreenHeight(), size = menu().getHeight();
        assertEquals(AbiUtils.dpToPx(50), size);
        // A move past the bottom clamps y to the screen height minus the menu size. A move to y 10
        // would give -15, which is clamped to 0.
        touch(ACTION_MOVE, 200, h + 40);
        assertEquals(h - size, menu().getY(), 0);
        touch(ACTION_MOVE, 250, 10);
        assertEquals(0f, menu().getY(), 0);
        // The release snaps the menu to the right edge, at screen width minus size. It opens no
        // sidebar because the finger moved.
        touch(ACTION_UP, 250, 10);
        long released = System.currentTimeMillis();
        assertEquals(AbiUtils.getScreenWidth() - size, menu().getX(), 0);
        assertNull(sidebar());
        idleUntil(() -> iconRes() == drawable("wy_iv_hide_right"));
        // the timer was restarted on release, not left from the ball's creation
        assertTrue(System.currentTimeMillis() - released >= 2900);
        // Once tucked, x is measured against the root view's width rather than the screen width.
        assertEquals(ball().getRootView().getWidth() - size, menu().getX(), 0);
    }

    @Test
    public void tapOpensSidebarOnceCloseAndHideBringBall() throws Exception {
        launch();
        // The first tap opens a sidebar on userCenterUrl, which is the server base plus ucenter,
        // and hides the ball. A second tap straight after adds no further sidebar.
        tap(25, 25);
        assertEquals(server.baseUrl() + "ucenter", GlobalParams.userCenterUrl);
        assertEquals(GlobalParams.userCenterUrl, page());
        assertEquals(GONE, ball().getVisibility());
        tap(25, 25);
        assertEquals(1, sidebars());
        // removeCenter takes the sidebar out of content and shows the ball again.
        CenterMagnetView.removeCenter();
        assertEquals(0, sidebars());
        assertEquals(VISIBLE, ball().getVisibility());
        // taps count again a second later; a tap on the shade closes the sidebar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        tap(25, 25);
        assertEquals(1, sidebars());
        // With a sidebar open, showMagnetBall shows the ball and leaves the sidebar alone.
        // hideSidebar then hides both, and a later showMagnetBall brings both back.
        CenterMagnetView.showMagnetBall();
        assertEquals(VISIBLE, ball().getVisibility());
        CenterMagnetView.hideSidebar();
        assertEquals(GONE, sidebar().getVisibility());
        assertEquals(GONE, ball().getVisibility());
        CenterMagnetView.showMagnetBall();
        assertEquals(VISIBLE, sidebar().getVisibility());
        assertEquals(VISIBLE, ball().getVisibility());
        // Clicking the sidebar itself, which is the shade, removes it and shows the ball.
        sidebar().performClick();
        assertEquals(0, sidebars());
        assertEquals(VISIBLE, ball().getVisibility());
    }

    @Test
    public void redOpensSidebarOnRedPageAndNewUrlReloadsInPlace() throws Exception {
        launch();
        // red() posts its work, so the looper is idled before checking. It opens the sidebar on
        // userCenterUrl with ?page=red.
        IXLEREX.getInstance().red();
        shadowOf(Looper.getMainLooper()).idle();
        UserCenterSidebarFrameLayout first = sidebar();
        assertEquals(GlobalParams.userCenterUrl + "?page=red", page());
        assertEquals(GONE, ball().getVisibility());
        // A second page request reuses the same sidebar object and only reloads it, here with
        // ?page=vip.
        WySDK.openUserCenterSidebar("vip");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sidebars());
        assertSame(first, sidebar());
        assertEquals(GlobalParams.userCenterUrl + "?page=vip", page());
    }

    @Test
    public void redTipOnDockedSideKeepsBallOutUntilHiddenOrTapped() throws Exception {
        launch();
        ImageView left = v("wy_read_left_view"), right = v("wy_read_right_view");
        // While the ball is docked left, "show" puts the tip on the right-hand view and keeps the
        // left view INVISIBLE.
        WyMiddle.centerBallNotification("show", "");
        assertEquals(VISIBLE, right.getVisibility());
        assertEquals(INVISIBLE, left.getVisibility());
        // After 3.3 s the icon is still the normal one, so a shown tip holds off the tuck.
        waitMs(3300);
        assertEquals(drawable("wy_iv_user_center"), iconRes());
        int w = AbiUtils.getScreenWidth();
        // A drag to 20 px from the right edge docks the ball on the right and moves the tip to the
        // left view.
        drag(w - 20, 100);
        assertEquals(VISIBLE, left.getVisibility());
        assertNotEquals(VISIBLE, right.getVisibility());
        // "hide" removes the tip and lets the tuck timer run again, ending at the right-tucked
        // icon.
        WyMiddle.centerBallNotification("hide", "");
        assertEquals(INVISIBLE, left.getVisibility());
        idleUntil(() -> iconRes() == drawable("wy_iv_hide_right"));
        // a message widens the ball, ending at the right edge
        ball().setNotificationImWithMessage("Hello there");
        TextView text = v("wy_center_menu_left_tv");
        assertEquals(VISIBLE, text.getVisibility());
        assertEquals("Hello there", text.getText().toString());
        int width = menu().getLayoutParams().width;
        // The width is 60 dp plus the text's measured width. x is the root width minus that width,
        // which keeps the right edge flush.
        assertEquals(AbiUtils.dpToPx(60) + text.getMeasuredWidth(), width);
        assertTrue(text.getMeasuredWidth() > 0);
        assertEquals(ball().getRootView().getWidth() - width, menu().getX(), 0);
        // "show_once" shows the tip; the next tap opens the sidebar and clears both the tip and
        // the message text.
        WyMiddle.centerBallNotification("show_once", "");
        assertEquals(VISIBLE, left.getVisibility());
        tap(w - 25, 100);
        assertEquals(1, sidebars());
        assertEquals(INVISIBLE, left.getVisibility());
        assertEquals(GONE, text.getVisibility());
        // back on the left, the tip shows on the ball's right again
        drag(20, 100);
        WyMiddle.centerBallNotification("show", "");
        assertEquals(VISIBLE, right.getVisibility());
    }

    @Test
    public void configuredImagesLoadThroughImageLoader() throws Exception {
        String u = server.baseUrl() + "img/";
        SharedPrefUtils p = SharedPrefUtils.getInstance();
        // Each of the four addresses has a stored bitmap of a different width (7, 9, 11 and 5), so
        // the width on screen tells which address was used. The icon gets 7 rather than 9, and
        // both tip views get 5.
        int[] sizes = {7, 9, 11, 5};
        for (int i = 0; i < 4; i++) p.putBitmap(u + i, Bitmap.createBitmap(sizes[i], sizes[i], Bitmap.Config.ARGB_8888));
        GlobalParams.centerImageUrl = u + 0;
        p.putString("sCenterImageUrl", u + 1);
        p.putString("sCenterHideLeftImageUrl", u + 2);
        GlobalParams.redTipImageUrl = u + 3;
        launch();
        // the in-memory address wins over the stored one
        assertEquals(7, bmpWidth(icon()));
        assertEquals(5, bmpWidth(v("wy_read_left_view")));
        assertEquals(5, bmpWidth(v("wy_read_right_view")));
        // After the tuck the icon shows the stored hide-left image, 11 wide. mResource reads 0
        // because a bitmap, not a resource, is set.
        idleUntil(() -> bmpWidth(icon()) == 11);
        assertEquals(0, iconRes());
    }

    @Test
    public void showUserCenterWithoutActivityToastsFailure() {
        // There is no launch here, so no activity exists, and the call ends in the
        // wy_create_center_fail toast.
        CenterMagnetView.showUserCenter("http://127.0.0.1/x", "t");
        assertEquals(ResUtil.getString(ResUtil.getResId("wy_create_center_fail", "string")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ballNeedsFloatAndLoginAndSidebarCallsNeedSidebar() throws Exception {
        // With isShowFloat false, login still succeeds but no ball is added. Once the flag is
        // true, showCenterBall adds the ball.
        FusionUtil.getInstance().isShowFloat = false;
        launch();
        assertTrue(activity.calls.get(0).startsWith("LoginSuccess"));
        assertNull(ball());
        FusionUtil.getInstance().isShowFloat = true;
        WyMiddle.showCenterBall();
        assertEquals(VISIBLE, ball().getVisibility());
        // without a sidebar these leave the ball alone
        CenterMagnetView.hideSidebar();
        assertEquals(VISIBLE, ball().getVisibility());
        // After hideCenterBall, neither showMagnetBall nor removeCenter brings the ball back.
        WyMiddle.hideCenterBall();
        CenterMagnetView.showMagnetBall();
        CenterMagnetView.removeCenter();
        assertEquals(GONE, ball().getVisibility());
        // After logout the ball is gone from content, and showCenterBall no longer adds one.
        WySDK.logout(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ball());
        WyMiddle.showCenterBall();
        assertNull(ball());
    }

    @Test
    public void tapSlopAndMiddleOfScreenBoundaries() throws Exception {
        launch();
        // Boundaries: a drag to exactly half the screen width snaps left, and half plus 1 snaps
        // right. A release moved by the full slop on either axis is not a tap, while one moved by
        // slop minus 1 on both axes (24 + slop from 25) is a tap.
        int half = AbiUtils.getScreenWidth() / 2, slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        drag(half, 100);
        assertEquals(0f, menu().getX(), 0);
        drag(half + 1, 100);
        assertEquals(AbiUtils.getScreenWidth() - menu().getWidth(), menu().getX(), 0);
        touch(ACTION_DOWN, 25, 25);
        touch(ACTION_UP, 25 + slop, 25);
        assertNull(sidebar());
        touch(ACTION_DOWN, 25, 25);
        touch(ACTION_UP, 25, 25 + slop);
        assertNull(sidebar());
        touch(ACTION_DOWN, 25, 25);
        touch(ACTION_UP, 24 + slop, 24 + slop);
        assertEquals(1, sidebars());
    }
}
