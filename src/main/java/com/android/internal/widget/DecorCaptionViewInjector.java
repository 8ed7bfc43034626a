/*
 * Static helpers for a window caption view. They decide whether its maximize button is enabled,
 * find the hosting activity's manifest orientation, and test whether the window fills half the
 * display or is fullscreen. They also ask a multi-window service to restore a window at a touch
 * point and check whether screen pinning is active. enableMaximizeButton relies on
 * getActivityDefaultOrientation, and the other methods stand alone. No state is kept, so calls may
 * come in any order.
 */
package com.android.internal.widget;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.AppGlobals;
import android.app.WindowConfiguration;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.android.internal.policy.DecorContext;
import com.lenovo.compat.CompatUtil;
import com.lenovo.service.BrokerManager;
import com.lenovo.service.IMultiWindowService;

public class DecorCaptionViewInjector {
    private static final String TAG = "DecorCaptionViewInjector";
    /**
     * Bundle keys under which moveWindowRestore passes the touch's raw screen coordinates.
     */
    private static final String RAWX = "Rawx";
    private static final String RAWY = "Rawy";
    /**
     * Status the multi-window service returns on a successful restore; moveWindowRestore passes it
     * through and maps every other status to 0.
     */
    private static final int RESTORE_WINDOWING_SUCCESS = 2;
    public DecorCaptionViewInjector() {
    }
    /**
     * Enabled for system apps, or for any app whose activity declares a fixed landscape
     * orientation; a null view gives false. A non-system app with unspecified orientation (-1)
     * fails both tests and gets false.
     */
    public static boolean enableMaximizeButton(View decorCaptionView) {
        if (decorCaptionView == null) {
            return false;
        }
        Context context = decorCaptionView.getContext();
        String packageName = context.getPackageName();
        boolean isSystemApp = false;
        try {
           ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
           isSystemApp = ai.isSystemApp();
        } catch (Exception ex) {
           ex.printStackTrace();
        }
        int screenOrientation = getActivityDefaultOrientation(decorCaptionView);
        boolean isLandscapeActivity = ActivityInfo.isFixedOrientationLandscape(screenOrientation);
        if (!isLandscapeActivity && !isSystemApp) {
            return false;
        }
        return true;
    }

    /**
     * Finds the hosting activity and returns its manifest screenOrientation. Returns
     * SCREEN_ORIENTATION_UNSPECIFIED (-1) when no activity is found or the lookup fails. A
     * DecorContext's activity context overrides the parent walk, and the view's own context is used
     * only as a last resort.
     */
    public static int getActivityDefaultOrientation(View decorCaptionView) {
        Activity activity = null;
        // Stops at the first ancestor View whose context is an Activity; the steps below may still
        // replace the activity found here.
        ViewParent parent = decorCaptionView.getParent();
        do{
            if(parent instanceof View
                    && ((View)parent).getContext() instanceof Activity){
                activity = ((Activity)((View)parent).getContext());
                break;
            }
            // Guards a null starting parent, since the do-while body runs once before its
            // condition is checked.
            if(parent == null) break;
            parent = parent.getParent();
        } while(parent != null);

        Context context = decorCaptionView.getContext();
        Context actContext = null;
        if(context instanceof DecorContext){
            actContext = ((DecorContext) context).getActivityContext();
        }
        if(actContext instanceof Activity){
            activity = ((Activity) actContext);
        }
        if(activity == null && context instanceof Activity){
            activity = ((Activity) context);
        }

        if(activity != null) {
            PackageManager pm = decorCaptionView.getContext().getPackageManager();
            Log.d(TAG, "ComponentName: "+ activity.getComponentName());
            ActivityInfo info = null;
            try {
                // Reads the manifest entry through the view's package manager; a
                // NameNotFoundException is printed and falls through to the unspecified result.
                info = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                if(info == null) return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                return info.screenOrientation;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * The result is exactly what CompatUtil.isSupportCompat returns for this package, the
     * GET_META_DATA flag and the given user id.
     */
    public static boolean isSupportMaximizeButton(String packageName, int userId) {
        return CompatUtil.isSupportCompat(packageName, PackageManager.GET_META_DATA, userId);
    }

    /**
     * True when the window bounds exactly fill the left or right half of the real display width,
     * or when the windowing mode is fullscreen. With a width of 2560 the half is 1280, so [0,1280]
     * or [1280,2560] match. With an odd width such as 2561, integer division gives 1280.
     */
    public static boolean getHalfScreenStatus(DecorCaptionView captionViewIn) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager)captionViewIn.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the metrics keep their zero width, so the half-width test
        // compares against 0.
        if (wm != null) {
            // Real metrics give the full display size, including areas taken by system
            // decorations.
            wm.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        int screenWidth = outMetrics.widthPixels;
        Configuration configuration = captionViewIn.getContext().getResources().getConfiguration();
        if (configuration != null) {
            Rect rect =  configuration.windowConfiguration.getBounds();
            if (rect != null ) {
                // Fullscreen windowing mode passes no matter what the bounds are.
                if (((rect.left == 0 && rect.right == screenWidth / 2) || (rect.left == screenWidth / 2 && rect.right == screenWidth)) || configuration.windowConfiguration.getWindowingMode() == WindowConfiguration.WINDOWING_MODE_FULLSCREEN) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int moveWindowRestore(DecorCaptionView captionView,
            MotionEvent ev) {
        int result = 0;
        Bundle args = new Bundle();
        // Raw coordinates are screen-relative floats truncated toward zero, so 512.7 becomes 512.
        args.putInt(RAWX, (int) ev.getRawX());
        args.putInt(RAWY, (int) ev.getRawY());
        IMultiWindowService multiWindowService = BrokerManager
                .getMultiWindowService();
        // With no service available the result stays 0.
        if (multiWindowService != null) {
            int status = multiWindowService.moveWindowRestore(args);
            if (status == RESTORE_WINDOWING_SUCCESS) {
                result = RESTORE_WINDOWING_SUCCESS;
            }
        }
        return result;
    }

    public static boolean isInScreenPinned(){
        ContentResolver cr = AppGlobals.getInitialApplication().getContentResolver();
        // The setting defaults to 0 when absent, which makes the whole check false.
        final boolean isLockToAppEnabled = Settings.System.getInt(cr, "lock_to_app_enabled", 0 ) != 0;
        boolean isInLockTaskMode = false;
        try {
            // Any mode other than NONE, locked or pinned, counts; a RemoteException leaves this
            // false, so the method returns false.
            isInLockTaskMode = ActivityTaskManager.getService().getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
        } catch (RemoteException e) {
        }
        return isLockToAppEnabled && isInLockTaskMode;
    }
}
