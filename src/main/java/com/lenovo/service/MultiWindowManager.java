/*
 * Forwards task resizer calls to the multi-window service. Each method fetches the service through
 * BrokerManager anew. When no service is available, it does nothing or returns false or null. A
 * single instance is built lazily by the holder class.
 */
package com.lenovo.service;

import android.graphics.Rect;
import android.os.Bundle;

public class MultiWindowManager {

    public static final String TAG = "MultiWindowManager";

    /**
     * Every call returns the same shared instance, created the first time the holder class is
     * used.
     */
    public static MultiWindowManager create() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        static final MultiWindowManager INSTANCE = new MultiWindowManager();
    }

    private MultiWindowManager() {}

    public void dispose() {

    }

    /**
     * Reports false when no service is available, the same as a service that says the resizer is
     * disabled.
     */
    public boolean getTaskResizerEnabled() {
        IMultiWindowService service = getService();
        if (service == null) return false;
        return service.getTaskResizerEnabled();
    }

    public void showTaskResizer(Bundle params) {
        IMultiWindowService service = getService();
        if (service == null) return;
        service.showTaskResizer(params);
    }

    /**
     * Returns null when no service is available, so callers must handle a null Rect.
     */
    public Rect hideTaskResizerAndGetRecommendBounds(Rect newBounds, boolean resizing) {
        IMultiWindowService service = getService();
        if (service == null) return null;
        return service.hideTaskResizerAndGetRecommendBounds(newBounds, resizing);
    }

    public void hideTaskResizer() {
        IMultiWindowService service = getService();
        if (service == null) return;
        service.hideTaskResizer();
    }

    public void updateTaskResizerBounds(Rect newBounds, boolean resizing) {
        IMultiWindowService service = getService();
        if (service == null) return;
        service.updateTaskResizerBounds(newBounds, resizing);
    }

    public void onWindowVisibilityChanged() {
        IMultiWindowService service = getService();
        if (service == null) return;
        service.onWindowVisibilityChanged();
    }


    /**
     * Not cached: each call repeats the productivity, broker and multi-window lookups.
     */
    public IMultiWindowService getService() {
        return BrokerManager.getMultiWindowService();
    }
}
