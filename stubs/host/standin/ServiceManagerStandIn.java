/*
 * Stand-in for the device's service manager: a Robolectric shadow of android.os.ServiceManager
 * that keeps the binders added to it, which Robolectric's own drops, and otherwise answers as
 * Robolectric does. A run clears what it added with clear().
 */
package standin;

import android.os.IBinder;
import android.os.ServiceManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(ServiceManager.class)
public class ServiceManagerStandIn extends ShadowServiceManager {
    private static final Map<String, IBinder> sAdded = new ConcurrentHashMap<>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        sAdded.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder binder = sAdded.get(name);
        return binder != null ? binder : ShadowServiceManager.getService(name);
    }

    public static void clear() {
        sAdded.clear();
    }
}
