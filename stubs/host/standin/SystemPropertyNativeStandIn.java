/*
 * Stand-in for libproductivity_jni, the native layer under SystemPropertyNative: a Robolectric
 * shadow whose natives work on android.os.SystemProperties, with serials counted by
 * SystemPropertiesStandIn, so that a property set anywhere is what they see. It skips the
 * library load.
 */
package standin;

import android.os.SystemProperties;

import com.lenovo.android.base.SystemPropertyNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SystemPropertyNative.class, isInAndroidSdk = false)
public class SystemPropertyNativeStandIn {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long areaSerial() {
        synchronized (SystemPropertiesStandIn.LOCK) {
            return SystemPropertiesStandIn.sAreaSerial;
        }
    }

    @Implementation
    protected static long serial(long id) {
        synchronized (SystemPropertiesStandIn.LOCK) {
            return SystemPropertiesStandIn.sSerials.getOrDefault(nameOf(id), 0L);
        }
    }

    @Implementation
    protected static long find(String name) {
        return SystemPropertiesStandIn.idOf(name);
    }

    @Implementation
    protected static int read(long id, SystemPropertyNative.ReadCallback callback) {
        String name = nameOf(id);
        if (name == null) {
            return -1;
        }
        callback.onCallback(name, SystemProperties.get(name), serial(id));
        return 0;
    }

    @Implementation
    protected static int set(String name, String value) {
        SystemProperties.set(name, value);
        return 0;
    }

    @Implementation
    protected static int foreach(SystemPropertyNative.ForeachCallback callback) {
        int count;
        synchronized (SystemPropertiesStandIn.LOCK) {
            count = SystemPropertiesStandIn.sNames.size();
        }
        for (long id = 1; id <= count; id++) {
            callback.onCallback(id);
        }
        return 0;
    }

    @Implementation
    protected static int waits(long id, long oldSerial, long[] newSerial, long relTimeoutMs) {
        long deadline = System.currentTimeMillis() + relTimeoutMs;
        synchronized (SystemPropertiesStandIn.LOCK) {
            long serial;
            while ((serial = serial(id)) == oldSerial) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return -1;
                }
                try {
                    SystemPropertiesStandIn.LOCK.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return -1;
                }
            }
            newSerial[0] = serial;
            return 0;
        }
    }

    private static String nameOf(long id) {
        synchronized (SystemPropertiesStandIn.LOCK) {
            return id >= 1 && id <= SystemPropertiesStandIn.sNames.size()
                    ? SystemPropertiesStandIn.sNames.get((int) id - 1) : null;
        }
    }
}
