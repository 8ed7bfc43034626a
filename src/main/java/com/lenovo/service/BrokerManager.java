/*
 * Finds the system's helper services through two lookups. The "productivity" binder comes from
 * ServiceManager, and its getService("broker") yields the broker. Each typed getter asks the
 * broker for one binder and wraps it in a ServiceBinder proxy. Nothing is cached: every call
 * repeats the whole chain and returns null at the first missing link. restart starts a fixed
 * system service component through the current application and skips calls made while one is under
 * way.
 */
package com.lenovo.service;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Debug;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

public class BrokerManager {
    
    public static IMultiWindowService getMultiWindowService() {
        return getStubService(IMultiWindowService.class, IBrokerService::getMultiWindowService);
    }

    public static IMultiboxingService getMultiboxingService() {
        return getStubService(IMultiboxingService.class, IBrokerService::getMultiboxingService);
    }

    public static ITaskbarService getTaskbarService() {
        return getStubService(ITaskbarService.class, IBrokerService::getTaskbarService);
    }

    public static IAnalyticsService getAnalyticsService() {
        return getStubService(IAnalyticsService.class, IBrokerService::getAnalyticsService);
    }

    /**
     * Unlike the other getters, this one reads ServiceManager directly instead of going through
     * the broker.
     */
    public static IProductivityService getProductivityService() {
        IBinder binder = ServiceManager.getService("productivity");
        if (binder == null) return null;
        return ServiceBinder.proxy(IProductivityService.class, binder);
    }

    public static ICompatibilityService getCompatibilityService() {
        return getStubService(ICompatibilityService.class, IBrokerService::getCompatibilityService);
    }

    public static ISystemUIController getSystemUIController() {
        return getStubService(ISystemUIController.class, IBrokerService::getSystemUIController);
    }

    public static ISystemPropertiesService getSystemPropertiesService() {
        return getStubService(ISystemPropertiesService.class, IBrokerService::getSystemPropertiesService);
    }

    public static IRemoveTaskFromRecentsService getRemoveTaskFromRecentsService() {
        return getStubService(IRemoveTaskFromRecentsService.class, IBrokerService::getRemoveTaskFromRecentsServices);
    }

    /**
     * Costs a ServiceManager lookup plus one binder call to the productivity service on every use.
     */
    public static IBrokerService getService() {
        IProductivityService service = getProductivityService();
        if (service == null) return null;
        IBinder binder = service.getService("broker");
        if (binder == null) return null;
        return ServiceBinder.proxy(IBrokerService.class, binder);
    }

    /**
     * hunter picks which broker getter supplies the binder. For example, getTaskbarService passes
     * IBrokerService::getTaskbarService, so the binder returned by that call is proxied as
     * ITaskbarService.
     */
    private static <T> T getStubService(Class<T> serviceClass, IBinderHunter hunter) {
        IBrokerService service = getService();
        if (service == null) return null;
        IBinder binder = hunter.getBinder(service);
        if (binder == null) return null;
        return ServiceBinder.proxy(serviceClass, binder);
    }

    /**
     * A single-method interface, so broker getters can be passed in as method references.
     */
    interface IBinderHunter {
        IBinder getBinder(IBrokerService service);
    }

    /**
     * 防止重复重启
     */
    private static volatile boolean isRestarting = false;

    /**
     * 重启服务
     */
    public static void restart() {
        // Returns at once while another thread is between setting and clearing the flag; volatile
        // lets this check run without taking the lock.
        if (isRestarting) {
            return;
        }
        synchronized (BrokerManager.class) {
            try {
                isRestarting = true;
                // Logs the ten most recent callers to show what triggered the restart.
                Log.e("ktm305", "restart-->" + Debug.getCallers(10));
                Intent intent = new Intent();
                ComponentName cn = new ComponentName("com.lenovo.expanse", "com.lenovo.expanse.SystemService");
                intent.setComponent(cn);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uses the process's current Application as the context. Any exception here,
                // including one from a missing application, is logged and not rethrown.
                ActivityThread.currentApplication().startService(intent);
            } catch (Exception e) {
                Log.e("ktm305", "restart error-->" + e.getMessage());
            } finally {
                // The flag is cleared in finally, so a failed attempt does not block later
                // restarts.
                isRestarting = false;
            }
        }
    }

}
