/*
 * Supplies freeform window geometry and display-size hooks, almost all with fixed answers.
 * getFreeformRect picks a path by considerOrientation, getFreeformWindowPosition derives portrait
 * from the display rotation, and both end in getFreeformWindowPositionOrientation, which fills the
 * same fixed rectangle. The remaining methods pass values through, leave outputs untouched, or
 * return constants regardless of their arguments.
 */
package com.lenovo.freeform;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class FreeformUtils {
    public static boolean initialize() {
        return true;
    }

    public static int FREEFORM_ROUND_CORNER = 30;
    public static int TOP_DECOR_CAPTIONVIEW_HEIGHT = 48;
    public static float sScale = 1.0f;

    public static boolean supportsFreeform() {
        return true;
    }

    public static void onMultiWindowModeChanged() {

    }

    /**
     * Returns a new Rect on each call, so callers may modify it; in either branch it comes out as
     * left 0, top 0, right 700, bottom 1000.
     */
    public static Rect getFreeformRect(Context context, boolean considerOrientation, boolean isVertical) {
        Rect rect = null;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getRealMetrics(dm);

        rect = new Rect();
        if (considerOrientation) {
            getFreeformWindowPositionOrientation(context, rect, isVertical);
        } else {
            getFreeformWindowPosition(context, rect);
        }

        if (considerOrientation) {
            context.getDisplay().getRotation();
        }


        return rect;
    }

    public static void getFreeformWindowPosition(Context context, Rect rect) {
        int orientation = context.getDisplay().getRotation();
        // Rotations 0 and 180 count as vertical, 90 and 270 do not.
        boolean isVertical = (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180);

        getFreeformWindowPositionOrientation(context, rect, isVertical);
    }

    /**
     * Overwrites all four edges of the caller's rect, giving 700 by 1000 whatever isVertical is.
     */
    public static void getFreeformWindowPositionOrientation(Context context, Rect rect, boolean isVertical) {
        rect.top = 0;
        rect.left = 0;
        rect.right = 700;
        rect.bottom = 1000;
    }

    public static Rect getFreeformLaunchBounds(Context context, boolean rotation0or180, boolean isFreeformLandscape) {
        // An empty Rect with every edge zero, for any arguments.
        return new Rect();
    }

    public static boolean isScreenRotationDisabled() {
        return true;
    }

    public static boolean isOrientationLandscape(int orientation) {
        return false;
    }

    public static boolean checkFreeformModeAllowed(String pkgName) {
        return true;
    }

    /**
     * Width and height come back exactly as passed; resources is not consulted.
     */
    public static int getDisplayWidth(Resources resources, int displayWidth) {
        return displayWidth;
    }

    public static int getDisplayHeight(Resources resources, int displayHeight) {
        return displayHeight;
    }

    /**
     * Leaves outSize unchanged, just as both getDisplayMetrics overloads and getSize leave their
     * outputs unchanged.
     */
    public static void getDisplaySize(Resources resources, Point outSize) {
        return;
    }

    public static void getDisplayMetrics(DisplayMetrics dm, Configuration config) {
        return;
    }

    public static void getDisplayMetrics(Resources resources, DisplayMetrics dm) {
        return;
    }

    public static float getOriFreeformScale(Context context, boolean isLandscape) {
        return 1f;
    }

    public static void getSize(Resources context, Point displaySize) {
        return;
    }

    /**
     * Returns false without writing to vf.
     */
    public static boolean getWindowVisibleDisplayFrame(Context context, Rect vf) {
        return false;
    }

    /**
     * No package is reported as needing to stay out of freeform, and checkFreeformModeAllowed
     * admits every package.
     */
    public static boolean checkNoNeedInFreeform(String packageName) {
        return false;
    }

    public static void updateFreeformConfiguration(Configuration configration, String pkgName, Application application) {
        return;
    }

    public static void updateApplicationContext(Context appContext, Application application, Configuration configuration) {
        return;
    }

}
