/*
 * Compile-time declaration of the Android 11 members of android.app.ActivityManager that the
 * library uses and SDK 35 lacks (StackInfo), beside the one it keeps. Only the library is compiled
 * against it; at run time SDK 35's class is used and StackInfo comes from stubs/host.
 */
package android.app;

import android.content.ComponentName;
import android.content.res.Configuration;
import android.graphics.Rect;

public class ActivityManager {
    public static final int LOCK_TASK_MODE_NONE = 0;

    public static class StackInfo {
        public int stackId;
        public Rect bounds;
        public int[] taskIds;
        public String[] taskNames;
        public int userId;
        public boolean visible;
        public ComponentName topActivity;
        public Configuration configuration;
    }
}
