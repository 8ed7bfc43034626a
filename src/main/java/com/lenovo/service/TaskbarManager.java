/*
 * Forwards taskbar events to the taskbar service through BrokerManager, from a single lazily
 * created instance. Each call looks the service up again and drops the event when none is
 * available.
 */
package com.lenovo.service;

import android.annotation.NonNull;
import android.graphics.Rect;

public class TaskbarManager {

    private static class InstanceHolder {
        static final TaskbarManager INSTANCE = new TaskbarManager();
    }

    /**
     * The holder class is initialized once, on the first call, so every caller gets the same
     * instance.
     */
    @NonNull
    public static TaskbarManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private TaskbarManager() {
    }

    /**
     * When the service is remote, these void calls go out as one-way transactions and do not wait
     * for it to handle the event.
     */
    public void onTaskbarAttached(String notificationId) {
        ITaskbarService service = BrokerManager.getTaskbarService();
        if (service == null) return;
        service.onTaskbarAttached(notificationId);
    }

    public void onTaskbarDetached(String notificationId) {
        ITaskbarService service = BrokerManager.getTaskbarService();
        if (service == null) return;
        service.onTaskbarDetached(notificationId);
    }

    public void onTaskbarChanged(String notificationId, int taskbarState, Rect freeVisibleBounds) {
        ITaskbarService service = BrokerManager.getTaskbarService();
        if (service == null) return;
        service.onTaskbarChanged(notificationId, taskbarState, freeVisibleBounds);
    }

    public void onTaskBarMoreButtonChange(float hotspotRegion) {
        ITaskbarService service = BrokerManager.getTaskbarService();
        if (service == null) return;
        service.onTaskBarMoreButtonChange(hotspotRegion);
    }
}
