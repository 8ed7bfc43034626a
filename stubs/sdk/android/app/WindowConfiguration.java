/*
 * Compile-time declaration of android.app.WindowConfiguration with the Android 11 split-screen
 * windowing modes that SDK 35 dropped. Only the library is compiled against it.
 */
package android.app;

import android.graphics.Rect;

public class WindowConfiguration {
    public static final int WINDOWING_MODE_FULLSCREEN = 1;
    public static final int WINDOWING_MODE_SPLIT_SCREEN_PRIMARY = 3;
    public static final int WINDOWING_MODE_SPLIT_SCREEN_SECONDARY = 4;
    public static final int WINDOWING_MODE_FREEFORM = 5;

    public Rect getBounds() {
        throw new RuntimeException("Stub!");
    }

    public int getWindowingMode() {
        throw new RuntimeException("Stub!");
    }

    public int getActivityType() {
        throw new RuntimeException("Stub!");
    }
}
