/*
 * A floating ball that sits at a screen edge and opens a user-center sidebar; the inflated
 * menuLayout holds the icon, a message text on each side and a red-dot tip on each side. Touches
 * on menuLayout go through TouchDragListener, which drags the ball, treats a short press as a tap
 * that opens the sidebar through showUserCenter, and snaps the ball to the nearer side on release.
 * Each snap restarts a 3-second timer that swaps in a tucked edge image unless notificationActive
 * is set. setNotificationImWithMessage and setNotificationImWithRedView set that flag and show a
 * text or a tip on the side away from the edge, while onConfigurationChanged re-places everything
 * for a new screen size. The static members hold the host activity and the sidebar shared by every
 * instance, and keep InitUtil.isShowCenterBall and WyMiddle's ball visibility in step with the
 * sidebar.
 */
package com.lorlenix.sdk.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.InitUtil;
import com.lorlenix.sdk.api.WyMiddle;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.utils.AbiUtils;
import com.lorlenix.sdk.utils.ImageLoader;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.SharedPrefUtils;
import com.lorlenix.sdk.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CenterMagnetView extends FrameLayout {
    /**
     * Static, so every instance shares it; each constructor call with an activity overwrites it,
     * and showUserCenter falls back to WyMiddle.mainActivity when it is null.
     */
    private static Activity hostActivity;
    /**
     * Static sidebar handle shared by all balls; removeCenter, showMagnetBall and hideSidebar do
     * nothing while it is null.
     */
    private static UserCenterSidebarFrameLayout sidebarLayout;
    private RelativeLayout menuLayout;
    private TextView leftTextView, rightTextView;
    private ImageView leftArrowView, rightArrowView, iconView;
    /**
     * Last position written to menuLayout, in pixels; the touch handler and the dock methods
     * update it, and the side chosen on release is decided from magnetX.
     */
    private int magnetX, magnetY;
    /**
     * Raw screen coordinates of ACTION_DOWN, compared with those of ACTION_UP against the touch
     * slop to tell a tap from a drag.
     */
    private int touchDownX, touchDownY;
    private Timer hideTimer;
    /**
     * clickable debounces taps for one second, dockedLeft records the side the ball sits on, and
     * notificationActive, while true, keeps the hide timer from tucking the ball.
     */
    private boolean clickable = true, dockedLeft = true, notificationActive = false;
    /**
     * Last non-empty mode passed to setNotificationImWithRedView; only the value "show_once" is
     * read later, by the tap handler.
     */
    private String redViewMode = "";

    /**
     * The chained constructors run first, so initDock has already armed the hide timer before any
     * child view exists; the timer fires only after 3 seconds and posts to this view, by which
     * time the inflation below has finished.
     */
    @SuppressLint("ClickableViewAccessibility")
    public CenterMagnetView(Context context, Activity activity) {
        this(context, activity, null);
        // Assigned even when activity is null, which leaves showUserCenter to use
        // WyMiddle.mainActivity.
        hostActivity = activity;
        // Set only now, after initDock has run, so the flags go to this ball's activity.
        if (hostActivity != null) {
            AbiUtils.applyWindowFlags(hostActivity.getWindow());
        }
        inflate(context, ResUtil.getResId("wy_user_center_view", "layout"), this);
        this.menuLayout = findViewById(ResUtil.getResId("wy_center_menu_main_ly", "id"));
        this.iconView = findViewById(ResUtil.getResId("wy_center_icon_iv", "id"));
        this.leftArrowView = findViewById(ResUtil.getResId("wy_read_left_view", "id"));
        this.rightArrowView = findViewById(ResUtil.getResId("wy_read_right_view", "id"));
        // A configured tip image URL is loaded into both tips; otherwise both get the bundled
        // drawable as their background.
        if (!TextUtils.isEmpty(GlobalParams.redTipImageUrl)) {
            ImageLoader.displayImage(GlobalParams.redTipImageUrl, this.leftArrowView);
            ImageLoader.displayImage(GlobalParams.redTipImageUrl, this.rightArrowView);
        } else {
            this.leftArrowView.setBackgroundResource(ResUtil.getResId("wy_rad_tip", "drawable"));
            this.rightArrowView.setBackgroundResource(ResUtil.getResId("wy_rad_tip", "drawable"));
        }
        this.leftTextView = findViewById(ResUtil.getResId("wy_center_menu_left_tv", "id"));
        this.rightTextView = findViewById(ResUtil.getResId("wy_center_menu_right_tv", "id"));
        // Starts with the full, untucked icon.
        loadCenterImage();
        // The drag listener sits on menuLayout, not on this view, so only the ball itself reacts
        // to touches.
        this.menuLayout.setOnTouchListener(new TouchDragListener());
    }

    /**
     * 三个参数的构造函数
     */
    public CenterMagnetView(Context context, Activity activity, AttributeSet attrs) {
        // The activity argument is not passed on; the calling constructor stores it, and attrs
        // goes on with a default style of 0.
        this(context, attrs, 0);
    }

    public CenterMagnetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs during construction, before inflation, so it may not touch child views; it only
        // sets the side and starts the timer.
        initDock();
    }

    /**
     * Returns current when non-empty, else the preference under key when non-empty, else "".
     * Example: current null and a stored "x" give "x", since TextUtils.isEmpty treats null like
     * empty.
     */
    private String resolveStoredString(String key, String current) {
        if (!TextUtils.isEmpty(current)) return current;
        if (!TextUtils.isEmpty(SharedPrefUtils.getInstance().getString(key))) {
            return SharedPrefUtils.getInstance().getString(key);
        }
        return "";
    }

    /**
     * Places the tip above the ball's top corner on the side away from the edge, shifted by the
     * configured offsets, and hides the other tip.
     */
    private void positionArrows(float menuX, float menuY) {
        if (dockedLeft) {
            // Example: menuX 0, menu width 150 px and an offset of 10 dp at density 3 (30 px) put
            // the tip at x 120, overlapping the ball's right corner; y subtracts the tip height so
            // the tip sits above the ball, then shifts down by offsetY.
            rightArrowView.setX(menuX + menuLayout.getWidth() - AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
            rightArrowView.setY(menuY - rightArrowView.getHeight() + AbiUtils.dpToPx(GlobalParams.redTipOffsetY));
            if (rightArrowView.getVisibility() == View.VISIBLE) {
                rightArrowView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE, because setNotificationImWithRedView only places and
            // shows a tip that is currently INVISIBLE.
            leftArrowView.setVisibility(View.INVISIBLE);
        } else {
            leftArrowView.setX(menuX - leftArrowView.getWidth() + AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
            leftArrowView.setY(menuY - leftArrowView.getHeight() + AbiUtils.dpToPx(GlobalParams.redTipOffsetY));
            if (leftArrowView.getVisibility() == View.VISIBLE) {
                leftArrowView.setVisibility(View.VISIBLE);
            }
            rightArrowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only widens the menu when a message text is showing, and only for the text on the side away
     * from the edge the ball is docked at.
     */
    private void layoutTextMenu(int screenWidth) {
        // The width is 50 dp plus the text's natural width plus 10 dp. Example: at density 2 with
        // text measured at 80 px, 100 + 80 + 20 gives 200 px.
        if (leftTextView.getVisibility() == View.VISIBLE || rightTextView.getVisibility() == View.VISIBLE) {
            ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
            int base = AbiUtils.dpToPx(50);
            if (dockedLeft && rightTextView.getVisibility() == View.VISIBLE) {
                // UNSPECIFIED specs give the text's natural width, independent of the menu's
                // current width.
                rightTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                lp.width = base + rightTextView.getMeasuredWidth() + AbiUtils.dpToPx(10);
                menuLayout.setLayoutParams(lp);
            } else if (!dockedLeft && leftTextView.getVisibility() == View.VISIBLE) {
                leftTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                lp.width = base + leftTextView.getMeasuredWidth() + AbiUtils.dpToPx(10);
                menuLayout.setLayoutParams(lp);
                // Docked right, the widened menu is moved left by its new width so its right side
                // stays on the screen edge; magnetX follows so later snaps start from the real
                // position.
                float newX = screenWidth - lp.width;
                menuLayout.setX(newX);
                magnetX = (int) newX;
            }
        }
    }

    /**
     * Tears down the held sidebar, forgets it and shows the ball again; with no sidebar held it
     * does nothing, so repeated calls act only once.
     */
    public static void removeCenter() {
        if (sidebarLayout != null) {
            sidebarLayout.onRemove();
            sidebarLayout = null;
            InitUtil.isShowCenterBall = true;
            WyMiddle.showCenterBall();
        }
    }

    /**
     * Title and URL go into static fields of UserCenterSidebarFrameLayout before any instance is
     * created or refreshed. A non-empty URL with a sidebar already held only refreshes its web
     * view; otherwise a new sidebar replaces any held one, is shown on the host activity, and the
     * ball is hidden.
     */
    public static void showUserCenter(String url, String title) {
        Activity activity = hostActivity != null ? hostActivity : WyMiddle.mainActivity;
        if (activity != null) {
            if (!TextUtils.isEmpty(title)) {
                UserCenterSidebarFrameLayout.title = title;
            }
            if (!TextUtils.isEmpty(url)) {
                UserCenterSidebarFrameLayout.url = url;
                if (sidebarLayout != null) {
                    sidebarLayout.refreshWebView();
                    return;
                }
            }
            if (sidebarLayout != null) {
                sidebarLayout = null;
            }
            // Reached with an empty URL even when a sidebar is held, as on a ball tap, which
            // passes empty strings, so each such call builds a new instance.
            sidebarLayout = UserCenterSidebarFrameLayout.newInstance();
            if (sidebarLayout != null) {
                sidebarLayout.show(activity);
                InitUtil.isShowCenterBall = false;
                WyMiddle.hideCenterBall();
                return;
            }
        }
        // Reached only when no activity is available or newInstance returned null, since both
        // successful paths return.
        ToastUtil.showToast(ResUtil.getString(ResUtil.getResId("wy_create_center_fail", "string")));
    }

    /**
     * Un-hides the held sidebar and marks the ball as shown.
     */
    public static void showMagnetBall() {
        if (sidebarLayout != null) {
            sidebarLayout.setHidden(false);
            InitUtil.isShowCenterBall = true;
            WyMiddle.showCenterBall();
        }
    }

    /**
     * Hides the held sidebar and the ball together, keeping the InitUtil flag and the WyMiddle
     * call in step.
     */
    public static void hideSidebar() {
        if (sidebarLayout != null) {
            sidebarLayout.setHidden(true);
            InitUtil.isShowCenterBall = false;
            WyMiddle.hideCenterBall();
        }
    }

    /**
     * The icon URL comes from GlobalParams or, failing that, from the stored preference; with
     * neither, the bundled full icon is used. Called on construction, on touch-down and for
     * notifications, each time the ball leaves its tucked look.
     */
    private void loadCenterImage() {
        String imageUrl = resolveStoredString("sCenterImageUrl", GlobalParams.centerImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(ResUtil.getResId("wy_iv_user_center", "drawable"));
        }
    }

    /**
     * Tucked state on the left, applied by the hide timer: swaps in the left-edge image, shrinks
     * the menu back to its default size, pins it to x 0 and hides the right-side message text.
     */
    private void dockLeft() {
        String imageUrl = resolveStoredString("sCenterHideLeftImageUrl", GlobalParams.centerHideLeftImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(ResUtil.getResId("wy_iv_hide_left", "drawable"));
        }
        ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
        // Resetting to the default dimensions also undoes any widening from a message text.
        lp.width = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_width", "dimen"));
        lp.height = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_height", "dimen"));
        menuLayout.setLayoutParams(lp);
        magnetX = 0;
        menuLayout.setX(magnetX);
        if (rightTextView.getVisibility() == View.VISIBLE) {
            rightTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Right-side counterpart of dockLeft, applied by the hide timer with the right-edge image.
     */
    private void dockRight() {
        String imageUrl = resolveStoredString("sCenterHideRightImageUrl", GlobalParams.centerHideRightImageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(imageUrl, iconView);
        } else {
            iconView.setImageResource(ResUtil.getResId("wy_iv_hide_right", "drawable"));
        }
        ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
        lp.width = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_width", "dimen"));
        lp.height = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_height", "dimen"));
        menuLayout.setLayoutParams(lp);
        // Example: root width 1080 px and default width 150 px give magnetX 930, so the tucked
        // ball touches the right edge.
        magnetX = getRootView().getWidth() - lp.width;
        menuLayout.setX(magnetX);
        if (leftTextView.getVisibility() == View.VISIBLE) {
            leftTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts docked on the left and arms the 3-second tuck timer.
     */
    private void initDock() {
        dockedLeft = true;
        restartHideTimer();
    }

    public void refresh() {
    }

    /**
     * Docks the ball at x = 0; the right tip is placed just inside its right border.
     */
    private void moveToLeft() {
        dockedLeft = true;
        magnetX = 0;
        menuLayout.setX(magnetX);
        // Only x is updated here; the tip keeps the y it got during the last drag. Example: width
        // 150 px and offset 30 px give the right tip x 120.
        rightArrowView.setX(magnetX + menuLayout.getWidth() - AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
        // The ball tucks 3 seconds after each release unless a notification is active when the
        // timer fires.
        restartHideTimer();
        // A visible left tip moves to the right side, away from the edge; if the left tip is not
        // visible, neither tip changes.
        if (leftArrowView.getVisibility() == View.VISIBLE) {
            leftArrowView.setVisibility(View.INVISIBLE);
            rightArrowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Docks the ball at the right edge; only a visible right tip is swapped to the left.
     */
    private void moveToRight() {
        dockedLeft = false;
        // Example: screen width 1080 px and menu width 150 px give x 930.
        magnetX = AbiUtils.getScreenWidth() - menuLayout.getWidth();
        menuLayout.setX(magnetX);
        leftArrowView.setX(magnetX - leftArrowView.getWidth() + AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
        restartHideTimer();
        if (rightArrowView.getVisibility() == View.VISIBLE) {
            rightArrowView.setVisibility(View.INVISIBLE);
            leftArrowView.setVisibility(View.VISIBLE);
        }
    }

    protected void onMagnetClick() {
        // Any popup is removed on every tap, even when the debounce below keeps the sidebar from
        // opening.
        WyMiddle.removePopup(false);
        // The flag blocks further opens for 1000 ms; the reset is posted on this view's handler,
        // so it runs on the UI thread.
        if (this.clickable) {
            showUserCenter("", "");
            this.clickable = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    CenterMagnetView.this.clickable = true;
                }
            }, 1000L);
        }
    }

    /**
     * Cancelling first leaves at most one pending tuck. java.util.Timer runs its task on a
     * background thread, so the task posts back to the view before touching child views. Callers
     * that cancel without restarting, such as touch-down, leave the ball untucked until the next
     * call.
     */
    public void restartHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        hideTimer = new Timer();
        hideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CenterMagnetView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the timer fires, not when it was armed, so a
                        // notification arriving within the 3 seconds still prevents the tuck.
                        if (!CenterMagnetView.this.notificationActive) {
                            if (CenterMagnetView.this.dockedLeft) {
                                CenterMagnetView.this.dockLeft();
                            } else {
                                CenterMagnetView.this.dockRight();
                            }
                        }
                    }
                });
            }
        }, 3000L);
    }

    /**
     * Deferred with post so it runs after the configuration change has been dispatched; the ball
     * goes back to x 0 or the right edge of its side, y is clamped to the new screen height, and
     * the tip and any message width are recomputed for the new size.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        post(new Runnable() {
            @Override
            public void run() {
                int[] size = AbiUtils.getScreenSize(CenterMagnetView.this.getContext());
                int screenWidth = size[0];
                int screenHeight = size[1];
                float x = CenterMagnetView.this.dockedLeft ? 0.0F : screenWidth - CenterMagnetView.this.menuLayout.getWidth();
                float y = CenterMagnetView.this.menuLayout.getY();
                float clampedY = 0.0F;
                // Example with screen height 1080 px and menu height 150 px: y -20 gives 0, y 1000
                // (above 930) gives 930, y 50 gives max(150, 50) = 150, and y 900 gives min(780,
                // 900) = 780; in-range values are pulled into 150..780, out-of-range ones go right
                // to the edge.
                if (y < 0.0F) {
                    clampedY = 0.0F;
                } else if (y > screenHeight - CenterMagnetView.this.menuLayout.getHeight()) {
                    clampedY = screenHeight - CenterMagnetView.this.menuLayout.getHeight();
                } else {
                    clampedY = Math.max(CenterMagnetView.this.menuLayout.getHeight(),
                            Math.min(screenHeight - CenterMagnetView.this.menuLayout.getHeight() * 2, y));
                }
                CenterMagnetView.this.menuLayout.setX(x);
                CenterMagnetView.this.menuLayout.setY(clampedY);
                // Stored so the next drag or snap starts from the position just set.
                CenterMagnetView.this.magnetX = (int) x;
                CenterMagnetView.this.magnetY = (int) clampedY;
                CenterMagnetView.this.positionArrows(x, clampedY);
                CenterMagnetView.this.layoutTextMenu(screenWidth);
            }
        });
    }

    /**
     * Returning false means this container consumes no touches of its own, so touches outside
     * menuLayout pass on to the views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Shows a message beside the ball on the side away from the edge and widens the menu to fit,
     * by the same rule as layoutTextMenu. notificationActive becomes true, so the ball stays
     * untucked until a "hide" red-view call or a show_once tap clears it.
     */
    public void setNotificationImWithMessage(String message) {
        ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
        notificationActive = true;
        // Restores the full icon in case the ball was tucked.
        loadCenterImage();
        if (dockedLeft) {
            rightTextView.setText(message);
            rightTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lp.width = AbiUtils.dpToPx(50) + rightTextView.getMeasuredWidth() + AbiUtils.dpToPx(10);
            lp.height = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_height", "dimen"));
            menuLayout.setLayoutParams(lp);
            if (rightTextView.getVisibility() == View.GONE) {
                rightTextView.setVisibility(View.VISIBLE);
            }
        } else {
            leftTextView.setText(message);
            leftTextView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            iconView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lp.width = AbiUtils.dpToPx(50) + leftTextView.getMeasuredWidth() + AbiUtils.dpToPx(10);
            lp.height = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_height", "dimen"));
            menuLayout.setLayoutParams(lp);
            // Keeps the widened menu flush with the right edge. Example: root width 1080 px and
            // new width 300 px put it at x 780.
            magnetX = getRootView().getWidth() - lp.width;
            menuLayout.setX(magnetX);
            // menuLayout.getWidth() still reports the width from the last layout pass here,
            // because setLayoutParams only requests a new layout.
            leftArrowView.setX(magnetX - menuLayout.getWidth() / 2 + AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
            rightArrowView.setX(getRootView().getWidth() - AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
            if (leftTextView.getVisibility() == View.GONE) {
                leftTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty or null mode keeps the last stored mode; only "show", "show_once" and "hide" act
     * on the tip.
     */
    public void setNotificationImWithRedView(String showMode, String menuImageUrl) {
        if (!TextUtils.isEmpty(showMode)) {
            redViewMode = showMode;
        }
        // A non-empty URL replaces the sidebar's static URL, which is used the next time a sidebar
        // is created or refreshed.
        if (!TextUtils.isEmpty(menuImageUrl)) {
            UserCenterSidebarFrameLayout.url = menuImageUrl;
        }
        // Set before the mode check, so any call, even with an empty or unknown mode, keeps the
        // ball from tucking.
        notificationActive = true;
        // Compared against the argument, not the stored mode, so an empty argument leaves both
        // tips as they are.
        if ("show".equals(showMode) || "show_once".equals(showMode)) {
            loadCenterImage();
            if (dockedLeft) {
                // Only an INVISIBLE tip is placed and shown, with the same formula as
                // positionArrows; a tip in any other state is left untouched.
                if (rightArrowView.getVisibility() != View.INVISIBLE) {
                    return;
                }
                float menuX = menuLayout.getX();
                float menuY = menuLayout.getY();
                rightArrowView.setX(menuX + menuLayout.getWidth() - AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
                rightArrowView.setY(menuY - rightArrowView.getHeight() + AbiUtils.dpToPx(GlobalParams.redTipOffsetY));
                rightArrowView.setVisibility(View.VISIBLE);
            } else {
                if (leftArrowView.getVisibility() != View.INVISIBLE) {
                    return;
                }
                float menuX = menuLayout.getX();
                float menuY = menuLayout.getY();
                leftArrowView.setX(menuX - leftArrowView.getWidth() + AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
                leftArrowView.setY(menuY - leftArrowView.getHeight() + AbiUtils.dpToPx(GlobalParams.redTipOffsetY));
                leftArrowView.setVisibility(View.VISIBLE);
            }
        } else if ("hide".equals(showMode)) {
            // Re-enables tucking and starts the 3-second countdown from now.
            notificationActive = false;
            restartHideTimer();
            if (dockedLeft) {
                if (rightArrowView.getVisibility() != View.VISIBLE) {
                    return;
                }
                rightArrowView.setVisibility(View.INVISIBLE);
            } else {
                if (leftArrowView.getVisibility() != View.VISIBLE) {
                    return;
                }
                leftArrowView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Drives the gesture on menuLayout: touch-down resets the ball to its default untucked size
     * and stops the hide timer, each move centres the ball and both tips under the finger, and
     * release checks for a tap and then snaps to the nearer side, which restarts the timer.
     */
    private class TouchDragListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = (int) event.getRawX();
                    touchDownY = (int) event.getRawY();
                    // Touch-down leaves the tucked look: full icon, message texts hidden, default
                    // size.
                    loadCenterImage();
                    if (leftTextView.getVisibility() == View.VISIBLE) {
                        leftTextView.setVisibility(View.GONE);
                    }
                    if (rightTextView.getVisibility() == View.VISIBLE) {
                        rightTextView.setVisibility(View.GONE);
                    }
                    ViewGroup.LayoutParams lp = menuLayout.getLayoutParams();
                    lp.width = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_width", "dimen"));
                    lp.height = (int) ResUtil.getDimen(ResUtil.getResId("wy_uer_center_default_height", "dimen"));
                    menuLayout.setLayoutParams(lp);
                    // Positions are centred on the finger here but applied to the view only on the
                    // first move.
                    magnetX = touchDownX - menuLayout.getWidth() / 2;
                    magnetY = touchDownY - menuLayout.getHeight() / 2;
                    // Example with screen height 1920 px and menu height 150 px: a finger at y 40
                    // (under 75) gives 0, and one at y 1800 (over 1770) gives 1770.
                    if (touchDownY < menuLayout.getHeight() / 2) {
                        magnetY = 0;
                    }
                    if (touchDownY > AbiUtils.getScreenHeight() - menuLayout.getHeight()) {
                        magnetY = AbiUtils.getScreenHeight() - menuLayout.getHeight();
                    }
                    // hideTimer is non-null because the constructor armed it; cancelling keeps the
                    // ball from tucking while it is dragged.
                    hideTimer.cancel();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    magnetX = x - menuLayout.getWidth() / 2;
                    magnetY = y - menuLayout.getHeight() / 2;
                    if (y < menuLayout.getHeight() / 2) {
                        magnetY = 0;
                    }
                    if (y > AbiUtils.getScreenHeight() - menuLayout.getHeight()) {
                        magnetY = AbiUtils.getScreenHeight() - menuLayout.getHeight();
                    }
                    menuLayout.setX(magnetX);
                    menuLayout.setY(magnetY);
                    // Both tips follow the finger whatever their visibility, so a tip shown after
                    // the drag is already in place.
                    leftArrowView.setX(magnetX - leftArrowView.getWidth() + AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
                    leftArrowView.setY(magnetY - leftArrowView.getHeight() + AbiUtils.dpToPx(GlobalParams.redTipOffsetY));
                    rightArrowView.setX(magnetX + menuLayout.getWidth() - AbiUtils.dpToPx(GlobalParams.redTipOffsetX));
                    rightArrowView.setY(magnetY - rightArrowView.getHeight() + AbiUtils.dpToPx(GlobalParams.redTipOffsetY));
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    // Movement under the system touch slop on both axes counts as a tap; the snap
                    // below runs for taps and drags alike.
                    if (Math.abs(upX - touchDownX) < ViewConfiguration.get(ResUtil.getContext()).getScaledTouchSlop()
                            && Math.abs(upY - touchDownY) < ViewConfiguration.get(ResUtil.getContext()).getScaledTouchSlop()) {
                        onMagnetClick();
                        // A show_once tip is cleared by the tap and tucking is re-enabled;
                        // redViewMode keeps "show_once", so later taps repeat this.
                        if (redViewMode.equals("show_once")) {
                            notificationActive = false;
                            restartHideTimer();
                            if (leftArrowView.getVisibility() == View.VISIBLE) {
                                leftArrowView.setVisibility(View.INVISIBLE);
                            }
                            if (rightArrowView.getVisibility() == View.VISIBLE) {
                                rightArrowView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    // Snaps by the ball's centre. Example: screen width 1080 px, width 150 px,
                    // magnetX 500: 500 + 75 = 575 > 540, so it goes right.
                    if (magnetX + menuLayout.getWidth() / 2 > AbiUtils.getScreenWidth() / 2) {
                        moveToRight();
                    } else {
                        moveToLeft();
                    }
                    break;
            }
            // Returning true consumes ACTION_DOWN, which the move and up events of the same
            // gesture need in order to reach this listener.
            return true;
        }
    }
}
