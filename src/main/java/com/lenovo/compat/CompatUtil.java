/*
 * Two static entry points into system services for compatibility handling: one asks the activity
 * task manager whether a package supports the productivity compat mode, and the other hands
 * package info to the compatibility service obtained from BrokerManager.
 */
package com.lenovo.compat;

import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.lenovo.service.BrokerManager;
import com.lenovo.service.ICompatibilityService;

public class CompatUtil {

    public static boolean isSupportCompat(String packageName, int flag, int userId) {
        try {
            IActivityTaskManager activityTaskManager = ActivityTaskManager.getService();
            return activityTaskManager.isSupportProductivityCompatMode(packageName, flag, userId);
        } catch (RemoteException e) {

            // A failed binder call counts as no support.
            return false;
        }

    }

    public static void addCompat(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return;
        }
        ICompatibilityService iCompatibleService = BrokerManager.getCompatibilityService();
        if (null != iCompatibleService) {
            iCompatibleService.loopUp(packageInfo);
        }
    }


}
