/*
 * Caches display size and density in static fields and uses them to convert between px, dp and sp.
 * initScreenInfo must run first, because the converters read densities that start at zero.
 */
package com.base.library.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ScreenUtil {
    public static TypedValue mTmpValue = new TypedValue();

    // 屏幕宽度
    public static int screenWidth = 0;
    // 屏幕高度
    public static int screenHeight = 0;
    // 像素密度，1.0代表标准密度，1.5代表1.5倍密度
    public static float densiny = 0;
    // 屏幕密度，单位dpi
    public static int densinyDpi = 0;

    public static float scaledDensity = 0;


    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest whole pixel. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * densiny + 0.5f);
    }

    public static int pxToDp(int px) {
        return (int) (px / densiny + 0.5f);
    }

    public static int pxToSp(float px) {
        return (int) (px / scaledDensity + 0.5f);
    }

    public static int spToPx(float sp) {
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Passes through whole pixels, so both conversions round. With density 2 and scaledDensity 2,
     * 7dp becomes 14px and then 7sp.
     */
    public static int dpToSp(int dp) {
        int px = dpToPx(dp);
        return pxToSp(px);
    }


    /**
     * complexToFloat returns the resource's stored number without applying its unit, and the cast
     * truncates it. The lock on the shared TypedValue stops concurrent calls from overwriting each
     * other's data.
     */
    public static int getXmlDef(Context context, int id) {
        synchronized (mTmpValue) {
            TypedValue value = mTmpValue;
            context.getResources().getValue(id, value, true);
            return (int) TypedValue.complexToFloat(value.data);
        }
    }

    public static void initScreenInfo(Activity p_activity) {
        DisplayMetrics _metrics = new DisplayMetrics();
        // Fills every static field at once from the activity's default display.
        p_activity.getWindowManager().getDefaultDisplay().getMetrics(_metrics);

        screenWidth = _metrics.widthPixels;
        screenHeight = _metrics.heightPixels;

        densiny = _metrics.density;
        densinyDpi = _metrics.densityDpi;
        scaledDensity = _metrics.scaledDensity;
    }
}
