/*
 * String keys for broker, multi-window, analytics, multi-boxing, taskbar, compatibility and
 * system-properties services, plus a recents-removal key. Constants only, with no behavior. The
 * broker, system-properties and recents keys are deprecated.
 */
package com.lenovo.android.productivity;

import android.annotation.SystemApi;

/**
 * Class containing static constant for handling Productivity Mode system
 * services.
 */
public class Productivity {
    /**
     * @hide
     */
    @SystemApi
    @Deprecated
    public static final String BROKER_SERVICE = "broker";

    /**
     * @hide
     */
    @SystemApi
    public static final String MULTI_WINDOW_SERVICE = "multi_window";

    /**
     * @hide
     */
    @SystemApi
    public static final String ANALYTICS_SERVICE = "analytics";

    /**
     * @hide
     */
    @SystemApi
    public static final String MULTI_BOXING_SERVICE = "multi_boxing";


    /**
     * @hide
     */
    @SystemApi
    public static final String TASKBAR_SERVICE = "taskbar";


    /**
     * @hide
     */
    @SystemApi
    public static final String COMPATIBILITY_SERVICE = "compatibility";

    /**
     * @hide
     */
    @SystemApi
    @Deprecated
    public static final String SYSTEM_PROPERTIES_SERVICE = "system_properties";

    @SystemApi
    @Deprecated
    public static final String REMOVE_TASK_FROM_RECENTS = "remove_task_from_recents";

}
