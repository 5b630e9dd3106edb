/*
 * Static helpers that read device and display facts through the context returned by
 * SelririaApplication.getContext(). The application context must be available before any method
 * here is called. Each method queries the system service or resources again on every call and
 * stores nothing. The dp/px converters use the display's densityDpi against the 160 dpi baseline.
 */
package com.selriria.selriria.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selriria.selriria.SelririaApplication;

/**
 * Device manager
 */
public class DeviceManager {
    /**
     * The three fields start at 0, and no method in this class writes them, so they hold whatever
     * other code assigns.
     */
    public static int statusBarHeight = 0; // In px
    public static int screenWidth = 0; // In px
    public static int screenHeight = 0; // In px

    /**
     * Returns the device id exactly as TelephonyManager reports it, with no fallback or caching
     * here.
     */
    public static String getDeviceId() {
        TelephonyManager telephonyManager = (TelephonyManager) SelririaApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        return deviceId;
    }

    /**
     * The framework dimension is looked up by name. getIdentifier returns 0 when no such resource
     * exists, so the result stays 0 in that case.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = SelririaApplication.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = SelririaApplication.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenWidth() {
        int width;
        // On API 13 and later, Display.getSize fills a Point. Older releases only have the
        // deprecated getWidth/getHeight. Both branches give pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            WindowManager wm = (WindowManager) SelririaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            WindowManager wm = (WindowManager) SelririaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            width = display.getWidth();  // Deprecated
        }

        return width;
    }

    public static int getScreenHeight() {
        int height;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            WindowManager wm = (WindowManager) SelririaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            WindowManager wm = (WindowManager) SelririaApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            height = display.getHeight();  // Deprecated
        }

        return height;
    }

    /**
     * Dividing the int densityDpi by 160f keeps the math in floating point. For example, 240/160f
     * = 1.5 rather than 1, so 10 dp becomes 15 px.
     */
    public static float convertDpToPixel(float dp) {
        Resources resources = SelririaApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: at densityDpi 480 the factor is 3, so 30 px becomes 10 dp.
     */
    public static float convertPixelsToDp(float px) {
        Resources resources = SelririaApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }
}
