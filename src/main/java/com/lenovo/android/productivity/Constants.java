/*
 * Shared constant values for productivity mode. They cover integer enable/disable flags,
 * persist.sys property keys that survive reboot, and string keys for launcher status and for app
 * activity, task, user and display identifiers. No state and no code.
 */
package com.lenovo.android.productivity;

/**
 * @hide
 */
public final  class Constants {

    /**
     * Same values, 1 and 0, as the deprecated PRODUCTIVITY_MODE_ constants.
     */
    public static final int PRODUCTIVITY_ENABLE = 1;
    public static final int PRODUCTIVITY_DISABLE = 0;

    @Deprecated
    public static final int PRODUCTIVITY_MODE_ENABLE = 1;
    @Deprecated
    public static final int PRODUCTIVITY_MODE_DISABLE = 0;
    /**
     * Still read by ProductivityUtils.inProductivityMode despite the deprecation.
     */
    @Deprecated
    public static final String PRODUCTIVITY_MODE_PROPERTY_NAME = "persist.sys.productivity_mode";
    public static final String PRODUCTIVITY_SERVICE_NAME = "productivity";

    public static final  String FEATURES_PERFER_EXTERNAL_PROPERTY_NAME = "persist.sys.productivity.features.perfer_external_display";

    public static final  String EXTERNAL_PRODUCTIVITY_ENABLE = "persist.sys.productivity.enable";
    /**
     * Format pattern; String.format with display id 2 yields
     * persist.sys.productivity.display-2.enable.
     */
    public static final  String PRODUCTIVITY_DISPLAY_ID_ENABLE = "persist.sys.productivity.display-%d.enable";
    public static final String WIFI_ADAPTER_CONNECT = "persist.sys.wifi.display.connect";

    public static final String ROTATION_FROZEN_STATUS_BEFORE_PM ="persist.sys.productivity_rotation_frozen";
    public static final String ROTATION_ANGLE_BEFORE_PM ="persist.sys.productivity_rotation_rangle";
    public static final String LAUNCHER_CURRENT_STATUS = "launcher_current_status";
    public static final String LAUNCHER_STATUS = "launcher_status";
    public static final String LAUNCHER_CURRENT_VIEW = "launcher_current_view";
    public static final String LAUNCHER_CURRENT_VIEW_DESKTOP = "launcher_current_view_desktop";
    public static final String LAUNCHER_RESET_STATUS = "resetMainDisplayStatus";

    public static final String APP_ACTIVITY_NAME = "activityName";
    public static final String APP_TASK_ID = "taskId";
    public static final String APP_USER_ID = "userId";
    public static final String APP_DISPLAYD_ID = "displayId";
}
