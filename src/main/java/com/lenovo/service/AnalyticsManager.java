/*
 * Sends window-event analytics to the analytics service that BrokerManager finds. Each public
 * tracking method fixes an event name, an action code and a type, then hands them to
 * deliverResult. deliverResult packs them with the task and user into a Bundle and calls
 * trackEvent. When no analytics service can be obtained, the event is dropped without any error.
 */
package com.lenovo.service;

import static android.app.WindowConfiguration.WINDOWING_MODE_FREEFORM;
import static android.app.WindowConfiguration.WINDOWING_MODE_FULLSCREEN;

import android.annotation.NonNull;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.UserHandle;

public class AnalyticsManager {

    /**
     * Minimize is reported as event PTM05 with action "2" and type -1.
     */
    public static void trackWindowMinimize(String packageName, int taskId, int userId) {
        deliverResult(IAnalyticsService.ANALYTICS_PTM05, packageName, "2", taskId, userId, -1);
    }

    /**
     * Dismiss is reported as event PTM01 with no action and type 2.
     */
    public static void trackWindowDismiss(String packageName, int taskId, int userId) {
        deliverResult(IAnalyticsService.ANALYTICS_PTM01, packageName, null, taskId, userId, 2);
    }

    /**
     * Freeform maps to action "1" and fullscreen to "0". Any other windowing mode leaves the
     * action null. The user id is the calling process's own user.
     */
    public static void trackWindowingModeChange(Resources res, String packageName, int taskId) {
        int mode = res.getConfiguration().windowConfiguration.getWindowingMode();
        String action = null;
        if (mode == WINDOWING_MODE_FREEFORM) action = "1";
        else if (mode == WINDOWING_MODE_FULLSCREEN) action = "0";
        AnalyticsManager.deliverResult(IAnalyticsService.ANALYTICS_PTM05, packageName, action, taskId, UserHandle.myUserId(), -1);
    }

    public static void deliverResult(@NonNull String eventName,
                                     @NonNull String packageName, String action,
                                     int taskId, int userId, int type) {
        // The service is looked up anew on each call through the full broker chain, so nothing
        // here is cached between events.
        IAnalyticsService service = BrokerManager.getAnalyticsService();
        if (service == null) {
            return;
        }

        // action may be null, and a null string is stored under the action key just like any other
        // value.
        Bundle params = new Bundle();
        params.putInt(IAnalyticsService.EXTRA_TYPE, type);
        params.putInt(IAnalyticsService.EXTRA_TASK_ID, taskId);
        params.putString(IAnalyticsService.EXTRA_ACTION, action);
        params.putInt(IAnalyticsService.EXTRA_TASK_USER_ID, userId);
        params.putString(IAnalyticsService.EXTRA_EVENT_NAME, eventName);
        params.putString(IAnalyticsService.EXTRA_PACKAGE_NAME, packageName);
        // trackEvent returns void, so through a remote proxy it goes out as a one-way transaction
        // and does not wait for the service.
        service.trackEvent(params);
    }
}
