/*
 * Declares the "productivity" service with a mode toggle. getService wraps its ServiceManager
 * binder as a proxy, or returns null when the service is unregistered.
 */
package com.lenovo.service;

import android.os.IBinder;
import android.os.ServiceManager;

@ServiceBinder.ServiceInterface
public interface IProductivityManager {
    String SERVICE_NAME = "productivity";

    boolean setProductivityModeEnabled(boolean enable);

    static IProductivityManager getService() {
        IBinder binder = ServiceManager.getService(SERVICE_NAME);
        if (binder != null) {
            return ServiceBinder.proxy(IProductivityManager.class, binder);
        }
        return null;
    }
}
