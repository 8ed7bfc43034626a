/*
 * Checks that getFreeformRect, given the default display's context, returns the same 700 by 1000
 * rectangle at the origin for both flag pairs tried, (true, false) and (false, true).
 */
package com.lenovo.freeform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreeformUtilsTest {

    @Test
    public void freeformRectIsFixed() {
        Context app = RuntimeEnvironment.getApplication();
        Context context = app.createDisplayContext(app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY));
        assertEquals(new Rect(0, 0, 700, 1000), FreeformUtils.getFreeformRect(context, true, false));
        assertEquals(new Rect(0, 0, 700, 1000), FreeformUtils.getFreeformRect(context, false, true));
    }
}
