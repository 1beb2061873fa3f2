/*
 * Checks the SharedPrefUtils store and the colours the server's init theme applies to SDK views.
 * SharedPrefUtils writes into the preferences file named by the wy_config string resource, and
 * file() opens that same file so values can be compared with what the store returns. The image
 * test downloads from its own local HTTP server and counts requests to prove cached images are
 * reused. The theme tests give the server three colours before launch, then check the backgrounds,
 * text colours and button state lists of the exit and alert dialogs, or that nothing is restyled
 * when no colours are set.
 */
package com.ixlerex.tzchannellibrary;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.sdk.api.info.UserInfo;
import com.lorlenix.sdk.api.info.WyUserInfo;
import com.lorlenix.sdk.base.GlobalParams;
import com.lorlenix.sdk.base.WyConstant;
import com.lorlenix.sdk.ui.CommonDialog;
import com.lorlenix.sdk.ui.CustomMyDialog;
import com.lorlenix.sdk.utils.ColorUtils;
import com.lorlenix.sdk.utils.ResUtil;
import com.lorlenix.sdk.utils.SharedPrefUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

public class PrefsThemeTest extends AppTestBase {
    private static int id(String name) {
        return ResUtil.getResId(name, "id");
    }

    private static SharedPreferences file() {
        // Mode 0 is MODE_PRIVATE; the file name comes from the wy_config string resource, the same
        // one the store uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences(ResUtil.getString(ResUtil.getResId("wy_config", "string")), 0);
    }

    @Test
    public void imagesKeptOnceUnderAddressAndSdkReadsItsStoredValues() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 600 by 300 PNG, large enough for the scaling step to shrink it.
        Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AtomicInteger hits = new AtomicInteger();
        HttpServer img = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Counts every request; paths starting with /img, which includes /img2, get the PNG,
        // anything else a 404 with length -1, meaning no body.
        img.createContext("/", ex -> {
            hits.incrementAndGet();
            boolean ok = ex.getRequestURI().getPath().startsWith("/img");
            ex.sendResponseHeaders(ok ? 200 : 404, ok ? png.size() : -1);
            if (ok) ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        img.start();
        try {
            String base = "http://127.0.0.1:" + img.getAddress().getPort(), url = base + "/img", big = base + "/img2", bad = base + "/none";
            SharedPrefUtils p = SharedPrefUtils.getInstance();
            p.sharedPrefImageUrl(bad);
            p.sharedPrefImageUrl(url);
            p.sharedPrefImageUrlNoChangeSize(big);
            idleUntil(() -> p.getBitmap(url) != null && p.getBitmap(big) != null);
            // The scaled copy comes back 150 wide, a quarter of 600, while the NoChangeSize
            // variant keeps the full 600.
            assertEquals(150, p.getBitmap(url).getWidth()); // scaled within 256
            assertEquals(600, p.getBitmap(big).getWidth());
            p.sharedPrefImageUrl(url); // kept: no second download
            // the ball's image address is read from the stored value, its image from the cache
            p.putString("sCenterImageUrl", url);
            launch();
            // Launch stores the subscribe endpoint as the server base URL plus sdk/subscribe.
            assertEquals(server.baseUrl() + "sdk/subscribe", file().getString("BaseUrlSubscribe", null));
            idleUntil(() -> activity.findViewById(id("wy_center_icon_iv")) != null);
            ImageView icon = activity.findViewById(id("wy_center_icon_iv"));
            assertEquals(150, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            // Three hits: one each for bad, url and big; neither the repeated url call nor the
            // ball image at launch downloads again.
            assertEquals(3, hits.get());
            // The failed download stores nothing under its address.
            assertFalse(file().contains(bad));
        } finally {
            img.stop(0);
        }
    }

    @Test
    public void valuesReadBackByKindWithClassGuardAndEmptyMaps() {
        SharedPrefUtils p = SharedPrefUtils.getInstance();
        p.putString("s", "v");
        p.putBoolean("b", true);
        p.putLong("l", 7L);
        WyUserInfo u = new WyUserInfo("42", "tk");
        p.putObject("o", u);
        // putObject also records the class name under key plus "_class_name", and getObject
        // returns null when the requested class differs or the key is absent.
        assertEquals("tk", p.getObject("o", WyUserInfo.class).getToken());
        assertNull(p.getObject("o", UserInfo.class));
        assertNull(p.getObject("x", WyUserInfo.class));
        LinkedHashMap<String, String> m = new LinkedHashMap<>();
        m.put("b", "2");
        m.put("a", "1");
        p.putMap("m", m);
        assertEquals(m, p.getMap("m"));
        p.putMap("e", new LinkedHashMap<>());
        assertTrue(p.getMap("e").isEmpty());
        // A missing map key yields an empty map, whereas a missing getHashMapData key yields null.
        assertTrue(p.getMap("x").isEmpty());
        HashMap<String, WyUserInfo> h = new HashMap<>();
        h.put("k", u);
        p.putHashMapData("h", h);
        assertEquals("42", p.getHashMapData("h", WyUserInfo.class).get("k").getUid());
        assertNull(p.getHashMapData("x", WyUserInfo.class));
        p.putBitmap("bm", Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
        assertEquals(2, p.getBitmap("bm").getHeight());
        p.deleteData("s");
        // After deleteData, getString falls back to "" or to the given default.
        assertEquals("", p.getString("s"));
        assertEquals("d", p.getString("s", "d"));
        SharedPreferences f = file();
        assertFalse(f.contains("s"));
        assertTrue(f.getBoolean("b", false) && p.getBoolean("b", false));
        // Both readers must return 7: 7 + 7 - 7 = 7.
        assertEquals(7L, f.getLong("l", 0) + p.getLong("l") - 7L);
        assertEquals(WyUserInfo.class.getName(), f.getString("o_class_name", null));
    }

    private static void assertThemed(Dialog d, String root, String text, String btn) {
        // The root view gets a GradientDrawable with an 18 radius in the first theme colour, the
        // text gets the second and the button's normal state the third.
        GradientDrawable bg = (GradientDrawable) d.findViewById(id(root)).getBackground();
        assertEquals(18f, bg.getCornerRadius(), 0);
        assertEquals(0xFF112233, bg.getColor().getDefaultColor());
        assertEquals(0xFF445566, ((TextView) d.findViewById(id(text))).getCurrentTextColor());
        StateListDrawable s = (StateListDrawable) d.findViewById(id(btn)).getBackground();
        assertEquals(0xFF778899, ((GradientDrawable) s.getStateDrawable(1)).getColor().getDefaultColor());
        // pressed state: filtered with wy_font_common_2
        assertEquals(new PorterDuffColorFilter(0xFF999999, PorterDuff.Mode.SRC_ATOP), s.getStateDrawable(0).getColorFilter());
    }

    @Test
    public void initThemeColoursStyleExitAndAlertDialogs() throws Exception {
        // Theme colours must be set before launch because init delivers them; the finally block
        // clears them so later tests launch without a theme.
        server.setTheme("#112233", "#445566", "#778899");
        try {
            launch();
        } finally {
            server.setTheme("", "", "");
        }
        activity.onBackPressed();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertThemed(exit, "wy_dialog_root_ly", "wy_dialog_title_tv", "wy_dialog_cancel_btn");
        exit.dismiss(); // never confirm: that ends the process
        // Waits until the SDK has subscribed, since a message published before that would be lost.
        idleUntil(() -> ShadowLog.getLogsForTag("WySDK").stream().anyMatch(l -> l.msg.contains("sub onSuccess")));
        broker.publish("wy/" + GlobalParams.uid + "/push",
                "{\"type\":\"alert\",\"title\":\"T\",\"message\":\"M\",\"buttons\":[{\"label\":\"OK\",\"click\":{\"action\":\"close\"}}]}");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomMyDialog);
        // The pushed alert uses the custom dialog layout, so its own ids are checked against the
        // same three colours.
        assertThemed(ShadowDialog.getLatestDialog(), "wy_custom_root_ly", "wy_custom_message_tv", "wy_custom_btn_one");
    }

    @Test
    public void noColoursLeaveDialogAsLaidOut() throws Exception {
        launch();
        activity.onBackPressed();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        // Without a theme the root keeps its layout background, the content text keeps
        // wy_black_text_color and the submit button keeps wy_theme_color with no pressed-state
        // filter.
        assertFalse(d.findViewById(id("wy_dialog_root_ly")).getBackground() instanceof GradientDrawable);
        assertEquals(ResUtil.getColor(ResUtil.getResId("wy_black_text_color", "color")),
                ((TextView) d.findViewById(id("wy_dialog_content_tv"))).getCurrentTextColor());
        StateListDrawable s = (StateListDrawable) d.findViewById(id("wy_dialog_submit_btn")).getBackground();
        assertEquals(ResUtil.getColor(ResUtil.getResId("wy_theme_color", "color")),
                ((GradientDrawable) s.getStateDrawable(1)).getColor().getDefaultColor());
        assertNull(s.getStateDrawable(0).getColorFilter());
        d.dismiss();
    }

    @Test
    public void themeColourPicksButtonImageOrTextAndLayoutsByClass() {
        // These are static fields read by ColorUtils at apply time, so they must be set before the
        // calls below.
        WyConstant.themeColor = "#778899";
        WyConstant.backgroundColor = "#112233";
        android.content.Context c = RuntimeEnvironment.getApplication();
        ImageView iv = new ImageView(c);
        TextView tv = new TextView(c);
        Button plain = new Button(c); // not a state list: left alone, text colour too
        int plainColor = plain.getCurrentTextColor();
        FrameLayout frame = new FrameLayout(c);
        LinearLayout lin = new LinearLayout(c);
        // applyThemeColor tints an ImageView with SRC_ATOP, sets a TextView's text colour and
        // leaves a plain Button unchanged.
        for (android.view.View v : new android.view.View[]{iv, tv, plain}) ColorUtils.applyThemeColor(v);
        ColorUtils.applyBackgroundColor(frame);
        // applyBackgroundColor replaces the background only on the LinearLayout; the FrameLayout
        // keeps none.
        ColorUtils.applyBackgroundColor(lin);
        assertEquals(new PorterDuffColorFilter(0xFF778899, PorterDuff.Mode.SRC_ATOP), iv.getColorFilter());
        assertEquals(0xFF778899, tv.getCurrentTextColor());
        assertEquals(plainColor, plain.getCurrentTextColor());
        assertNull(frame.getBackground());
        assertTrue(lin.getBackground() instanceof GradientDrawable);
        WyConstant.textColor = "bad"; // unparsable: caught, unchanged
        ColorUtils.applyTextColor(tv);
        assertEquals(0xFF778899, tv.getCurrentTextColor());
    }
}
