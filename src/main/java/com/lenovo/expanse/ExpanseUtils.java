/*
 * Decides whether productivity mode applies, either globally or for one display, from persisted
 * system properties and the number of physical displays. The per-display overloads funnel a
 * Context to a display id and then to a default-display boolean, and an attached wifi display
 * counts as an extra display.
 */
package com.lenovo.expanse;

import android.content.Context;
import android.os.SystemProperties;
import android.view.Display;
import android.view.SurfaceControl;

@Deprecated
public class ExpanseUtils {

    @Deprecated
    public static final boolean inProductivityMode() {
        return SystemProperties.getBoolean("persist.sys.productivity_mode", false);
    }


    public static final boolean inProductivityModeByDisplay(Context context) {
        // Without a context there is no display id, so the global property decides.
        if (context == null) return inProductivityMode();
        return inProductivityModeByDisplay(context.getDisplayId());
    }

    /**
     * An invalid display id falls back to the global property; otherwise only the default display
     * id counts as the default display.
     */
    public static final boolean inProductivityModeByDisplay(int displayId) {
        if (displayId == Display.INVALID_DISPLAY)
            return inProductivityMode();
        else
            return inProductivityModeByDisplay(displayId == Display.DEFAULT_DISPLAY);
    }

    public static final boolean inProductivityModeByDisplay(boolean isDefaultDisplay) {
        boolean forceDesktopOnExternal = SystemProperties.getBoolean("persist.sys.productivity.features.perfer_external_display", false);
        // With the external-preference property on and a second display present, the mode moves
        // off the built-in screen: the default display gets false and any other display gets true,
        // whatever the global property says.
        if (forceDesktopOnExternal && hasMultiPhysicalDisplay()) {
            return !isDefaultDisplay;
        }
        return inProductivityMode();
    }

    public static boolean hasMultiPhysicalDisplay() {
        final long[] displayIds = SurfaceControl.getPhysicalDisplayIds();
        return (displayIds != null && displayIds.length > 1) || hasWifiDisplay();
    }

    public static boolean hasWifiDisplay() {
        return SystemProperties.getBoolean("persist.sys.wifi.display.connect", false);
    }

    public static void saveWifiDisplayStatus(boolean isConnect) {
        SystemProperties.set("persist.sys.wifi.display.connect", isConnect ? "1" : "0");
    }
}
