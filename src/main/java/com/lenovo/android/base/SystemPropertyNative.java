/*
 * Declares static native methods from the productivity_jni library, which the static block loads
 * on first use. The observer calls find for a property id, serial and waits to detect changes, and
 * read to get the name, value and serial through ReadCallback.
 */
package com.lenovo.android.base;

public class SystemPropertyNative {
    public interface ForeachCallback {
        void onCallback(long id);
    }

    public interface ReadCallback {
        void onCallback(String name, String value, long serial);
    }

    public native static long areaSerial();
    public native static long serial(long id);
    public native static long find(String name);
    public native static int read(long id, ReadCallback callback);
    public native static int set(String name, String value);
    public native static int foreach(ForeachCallback callback);
    public native static int waits(long id, long oldSerial, long[] newSerial, long relTimeoutMs);

    static {
        System.loadLibrary("productivity_jni");
    }
}
