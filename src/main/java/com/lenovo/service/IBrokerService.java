/*
 * Declares the broker that stores and hands out binders for the other helper services, each
 * through a getter and setter pair. It also keeps service update listeners registered by name.
 * BrokerManager reaches it as the "broker" entry of the productivity service and reads binders
 * through the getters.
 */
package com.lenovo.service;

import android.os.IBinder;

@ServiceBinder.ServiceInterface
@Deprecated
public interface  IBrokerService {
    String SERVICE_NAME = "broker";

    IBinder getMultiWindowService();

    void setMultiWindowService(IBinder service);

    IBinder getMultiboxingService();

    void setMultiboxingService(IBinder service);

    IBinder getAnalyticsService();

    void setAnalyticsService(IBinder service);

    IBinder getTaskbarService();

    void setTaskbarService(IBinder service);

    IBinder getProductivityService();

    void setProductivityService(IBinder service);

    void setCompatibilityService(IBinder service);

    IBinder getCompatibilityService();

    IBinder getPatchService();

    void setPatchService(IBinder service);

    /**
     * Listeners are keyed by name, so removal takes only the name.
     */
    void addServiceUpdateListener(String name, IServiceUpdateCallback callback);

    void removeServiceUpdateListener(String name);

    IBinder getSystemUIController();

    void setSystemUIController(IBinder controller);

    IBinder getSystemPropertiesService();

    void setSystemPropertiesService(IBinder service);

    IBinder getRemoveTaskFromRecentsServices();

    void setRemoveTaskFromRecentsServices(IBinder service);

}
