/*
 * Covers ExpanseUtils' display-based productivity check, its Wi-Fi display flag and the
 * keyboard-connection check. Each is driven by setting the value it reads and then reading the
 * result back.
 */
package com.lenovo.expanse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import com.lenovo.LenovoInputDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpanseUtilsTest {

    @Test
    public void displaysFollowTheGlobalModeWithoutExternalPreference() {
        // With the external-display preference set to "0", each inProductivityModeByDisplay
        // overload called here must return just the global persist.sys.productivity_mode value.
        // That includes the context, null, display ids -1, 0 and 2, and both booleans.
        SystemProperties.set("persist.sys.productivity.features.perfer_external_display", "0");
        for (boolean mode : new boolean[]{true, false}) {
            SystemProperties.set("persist.sys.productivity_mode", mode ? "1" : "0");
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(RuntimeEnvironment.getApplication()));
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(null));
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(-1));
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(0));
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(2));
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(true));
            assertEquals(mode, ExpanseUtils.inProductivityModeByDisplay(false));
        }
    }

    @Test
    public void wifiDisplayStatus() {
        // The saved Wi-Fi display status is read straight back, true and then false.
        ExpanseUtils.saveWifiDisplayStatus(true);
        assertTrue(ExpanseUtils.hasWifiDisplay());
        ExpanseUtils.saveWifiDisplayStatus(false);
        assertFalse(ExpanseUtils.hasWifiDisplay());
    }

    @Test
    public void keyboardConnection() {
        // The keyboard check follows the input-device service's connected flag call by call.
        // Setting it to false right after true flips the result.
        LenovoInputDevice.getService().setLenovoKbdConnected(true);
        assertTrue(LenovoKeyboardUtil.isKeyBoardConnect());
        LenovoInputDevice.getService().setLenovoKbdConnected(false);
        assertFalse(LenovoKeyboardUtil.isKeyBoardConnect());
    }
}
