/*
 * Stand-in for the home app's launcher activity, which MultiboxingUtils.hookLauncher reaches by
 * reflection: an activity of package com.tblenovo.launcher whose mAppsView holds the all-apps
 * view with its two item matchers.
 */
package com.tblenovo.launcher;

import android.app.Activity;

public class Launcher extends Activity {
    private final AllAppsView mAppsView = new AllAppsView();

    @Override
    public String getPackageName() {
        return "com.tblenovo.launcher";
    }
}
