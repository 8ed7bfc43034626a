/*
 * Reports productivity mode from the deprecated boolean system property, false when unset; the
 * private constructor blocks instantiation.
 */
package com.lenovo.android.productivity;

import android.os.SystemProperties;

public class ProductivityUtils {

    private ProductivityUtils() {
    }

    public static boolean inProductivityMode() {
        return SystemProperties.getBoolean(Constants.PRODUCTIVITY_MODE_PROPERTY_NAME, false);
    }
}
