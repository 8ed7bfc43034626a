/*
 * Stand-in for the activity task manager service's lock-task state: a Robolectric shadow of
 * android.app.ActivityTaskManager whose service answers getLockTaskModeState from Robolectric's
 * own lock-task state (ShadowActivityManager.setLockTaskModeState) and everything else as
 * Robolectric's service does.
 */
package standin;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityTaskManager;

import java.lang.reflect.Proxy;

@Implements(ActivityTaskManager.class)
public class ActivityTaskManagerStandIn extends ShadowActivityTaskManager {

    @Implementation
    protected static IActivityTaskManager getService() {
        IActivityTaskManager service = ShadowActivityTaskManager.getService();
        return (IActivityTaskManager) Proxy.newProxyInstance(IActivityTaskManager.class.getClassLoader(),
                new Class<?>[]{IActivityTaskManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getLockTaskModeState")) {
                        return RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)
                                .getLockTaskModeState();
                    }
                    return method.invoke(service, args);
                });
    }
}
