/*
 * Applies optional colour overrides held in WyConstant to views: a rounded background for layouts,
 * a text colour, and a theme colour whose treatment depends on the view's class. Each public
 * method does nothing when its WyConstant value is empty. Each also catches exceptions, so a
 * colour string ResUtil.parseColor rejects, or a view of an unexpected shape, only prints a stack
 * trace. Views are told apart by substrings of their runtime class name rather than by instanceof.
 */
package com.lorlenix.sdk.utils;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlenix.sdk.base.WyConstant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ColorUtils {
    /**
     * Only views whose class name contains RelativeLayout or LinearLayout are changed; their
     * background is replaced by a rectangle with 18-pixel corners filled with the colour.
     */
    public static void applyBackgroundColor(View view){
        if (!TextUtils.isEmpty(WyConstant.backgroundColor)){
            try {
                if (view.getClass().getName().contains("RelativeLayout") ||view.getClass().getName().contains("LinearLayout")){
                    GradientDrawable bg = new GradientDrawable();
                    bg.setShape(GradientDrawable.RECTANGLE);
                    bg.setCornerRadius(18);
                    bg.setColor(ResUtil.parseColor(WyConstant.backgroundColor));
                    view.setBackground(bg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Recolours each entry of a StateListDrawable background through hidden StateListDrawable
     * methods fetched by reflection. The background must be a StateListDrawable and its default
     * entry a GradientDrawable, or a ClassCastException escapes to the caller's catch. A
     * reflection failure is printed and leaves the entries not yet reached untouched.
     */
    private static void tintStateDrawable(View button, String colorBg) {
        StateListDrawable stateListDrawable = (StateListDrawable) button.getBackground();
        try {
            @SuppressLint("PrivateApi") Method getStateCountMethod = StateListDrawable.class.getDeclaredMethod("getStateCount");
            @SuppressLint("PrivateApi") Method getStateSetMethod = StateListDrawable.class.getDeclaredMethod("getStateSet", int.class);
            @SuppressLint("PrivateApi") Method getStateDrawableMethod = StateListDrawable.class.getDeclaredMethod("getStateDrawable", int.class);
            int stateCount = (int) getStateCountMethod.invoke(stateListDrawable);
            for (int i = 0; i < stateCount; i++) {
                int[] stateSet = (int[]) getStateSetMethod.invoke(stateListDrawable, i);
                // An empty state set marks the default entry, whose fill colour is set directly.
                if (stateSet == null || stateSet.length == 0) {
                    GradientDrawable currentIndexDrawable = (GradientDrawable) getStateDrawableMethod.invoke(stateListDrawable, i);
                    currentIndexDrawable.setColor(ResUtil.parseColor(colorBg));
                    continue;
                }
                // A positive id is a state the entry requires and gets the wy_font_common_2
                // colour; a negative id is a negated state and gets the theme colour. Every pass
                // sets a filter on the same drawable, so the last id decides: for {pressed,
                // -enabled} the theme colour wins.
                for (int j = 0; j < stateSet.length; j++) {
                    if (stateSet[j] > 0) {
                        Drawable currentIndexDrawable = (Drawable) getStateDrawableMethod.invoke(stateListDrawable, i);
                        currentIndexDrawable.setColorFilter(ResUtil.getColor(ResUtil.getResId("wy_font_common_2", "color")), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        Drawable currentIndexDrawable = (Drawable) getStateDrawableMethod.invoke(stateListDrawable, i);
                        currentIndexDrawable.setColorFilter(ResUtil.parseColor(colorBg), PorterDuff.Mode.SRC_ATOP);
                    }
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {

            e.printStackTrace();
        }
    }
    public static void applyTextColor(TextView view){
        if (!TextUtils.isEmpty(WyConstant.textColor)) {
            try {
                view.setTextColor(ResUtil.parseColor(WyConstant.textColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Order matters: the Button test runs first, so any class whose name contains Button,
     * ImageButton included, takes the state-list path. ImageView is tested before TextView, and a
     * name matching none is left unchanged.
     */
    public static void applyThemeColor(View view){
        if (!TextUtils.isEmpty(WyConstant.themeColor)) {
            try {
                if (view.getClass().getName().contains("Button")) {
                    tintStateDrawable(view, WyConstant.themeColor);
                }else if (view.getClass().getName().contains("ImageView")){
                    ImageView imageView = (ImageView)view;
                        imageView.setColorFilter(ResUtil.parseColor(WyConstant.themeColor));
                }else if (view.getClass().getName().contains("TextView")){
                    TextView textView = (TextView) view;
                        textView.setTextColor(ResUtil.parseColor(WyConstant.themeColor));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
