/*
 * Stand-in for the change counting of the device's system property area: a Robolectric shadow of
 * android.os.SystemProperties that stores as Robolectric's own does and counts each set, per
 * property and in all. SystemPropertyNativeStandIn reads the counts as serials.
 */
package standin;

import android.os.SystemProperties;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(SystemProperties.class)
public class SystemPropertiesStandIn extends ShadowSystemProperties {
    static final Object LOCK = new Object();
    /** A property's id is its index here plus one. */
    static final List<String> sNames = new ArrayList<>();
    static final Map<String, Long> sSerials = new HashMap<>();
    static long sAreaSerial;

    @Implementation
    protected static void native_set(String key, String val) {
        ShadowSystemProperties.native_set(key, val);
        synchronized (LOCK) {
            idOf(key);
            sSerials.merge(key, 1L, Long::sum);
            sAreaSerial++;
            LOCK.notifyAll();
        }
    }

    static long idOf(String name) {
        synchronized (LOCK) {
            int index = sNames.indexOf(name);
            if (index < 0) {
                sNames.add(name);
                index = sNames.size() - 1;
            }
            return index + 1;
        }
    }
}
