/*
 * Stand-in for the launcher's app item, which declares the component it starts.
 */
package com.tblenovo.launcher;

import android.content.ComponentName;
import android.os.UserHandle;

public class AppInfo extends ItemInfo {
    public ComponentName componentName;

    public AppInfo(ComponentName componentName, UserHandle user) {
        super(user);
        this.componentName = componentName;
    }
}
