/*
 * Declares the remote analytics interface with its Bundle keys and event names. AnalyticsManager
 * fills the type, task, action, user, event and package keys before calling trackEvent.
 */
package com.lenovo.service;

import android.os.Bundle;

@ServiceBinder.ServiceInterface
public interface IAnalyticsService {

    String EXTRA_TYPE = "type";
    String EXTRA_ACTION = "action";
    String EXTRA_STATUS = "status";
    String EXTRA_TASK_ID = "taskId";
    String EXTRA_EVENT_NAME = "eventName";

    String EXTRA_TASK_USER_ID = "userId";
    String EXTRA_PACKAGE_NAME = "packageName";
    String EXTRA_WINDOWING_MODE = "windowingMode";
    String EXTRA_PRODUCTIVITY_MODE = "productivityMode";

    String ANALYTICS_PTM01 = "PTM01";//窗口关闭事件
    String ANALYTICS_PTM03 = "PTM03";
    String ANALYTICS_PTM04 = "PTM04";
    String ANALYTICS_PTM05 = "PTM05";//窗口转换事件
    String ANALYTICS_PTM06 = "PTM06";
    String ANALYTICS_PTM07 = "PTM07";
    String ANALYTICS_PTM08 = "PTM08";
    String ANALYTICS_PTM09 = "PTM09";
    String ANALYTICS_PTM10 = "PTM10";
    String ANALYTICS_PTM11 = "PTM11";

    /**
     * Receives one event per call, as a Bundle keyed by the EXTRA_ constants.
     */
    void trackEvent(Bundle params);
}
