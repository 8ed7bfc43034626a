/*
 * Stand-in for the Android 11 framework's android.app.ActivityManager.StackInfo, which SDK 35
 * lacks whole. It carries the binary name ActivityManager$StackInfo, so that the library's
 * references to the nested class resolve to it at run time; the tests construct it.
 */
package android.app;

import android.content.ComponentName;
import android.content.res.Configuration;
import android.graphics.Rect;

public class ActivityManager$StackInfo {
    public int stackId;
    public Rect bounds;
    public int[] taskIds;
    public String[] taskNames;
    public int userId;
    public boolean visible;
    public ComponentName topActivity;
    public Configuration configuration;
}
