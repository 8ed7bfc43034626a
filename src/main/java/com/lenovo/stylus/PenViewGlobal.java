/*
 * Holds process-wide singletons that are created on first request: the window manager Binder
 * proxy, fetched from the service manager, and a PenViewGlobal instance. Both getters lock on the
 * class, so concurrent first calls create only one of each.
 */
package com.lenovo.stylus;

import android.compat.annotation.UnsupportedAppUsage;
import android.content.Context;
import android.os.ServiceManager;
import android.view.IWindowManager;

public final class PenViewGlobal{
    @UnsupportedAppUsage
    private static PenViewGlobal sDefaultPenView;
    @UnsupportedAppUsage
    private static IWindowManager sWindowManagerService;

    @UnsupportedAppUsage
    private final Object mLock = new Object();

    private static final String TAG = "PenViewGlobal";

    private PenViewGlobal() {

    }

    /**
     * Fills the proxy cache early, so later getWindowManagerService calls return the stored proxy
     * directly.
     */
    @UnsupportedAppUsage
    public static void initialize() {
         getWindowManagerService();
    }

    @UnsupportedAppUsage
    public static PenViewGlobal getInstance() {
        synchronized (PenViewGlobal.class) {
            if (sDefaultPenView == null) {
                sDefaultPenView = new PenViewGlobal();
            }
            return sDefaultPenView;
        }
    }

    @UnsupportedAppUsage
    public static IWindowManager getWindowManagerService() {
        synchronized (PenViewGlobal.class) {
            if (sWindowManagerService == null) {
                sWindowManagerService = IWindowManager.Stub.asInterface(
                                ServiceManager.getService(Context.WINDOW_SERVICE));
            }
            return sWindowManagerService;
        }
    }
}
