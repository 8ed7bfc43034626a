/*
 * Declaration of the Android 11 members of android.app.ActivityManager that the library uses: the
 * constant it keeps, and StackInfo, which SDK 35 lacks. The library is compiled against it; for
 * the tests only ActivityManager$StackInfo is kept, as the run-time stand-in of that class.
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
