/*
 * Declares a remote analytics interface that takes its event parameters as a Bundle under the
 * listed keys.
 */
package com.lenovo.service;

import android.os.Bundle;

@ServiceBinder.ServiceInterface
public interface IAnalyticsManager {

    String EXTRA_TYPE = "type";
    String EXTRA_ACTION = "action";
    String EXTRA_EVENT_NAME = "eventName";
    String EXTRA_PACKAGE_NAME = "packageName";

    void trackEvent(Bundle params);
}
