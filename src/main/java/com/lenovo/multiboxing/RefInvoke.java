package com.lenovo.multiboxing;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Reads and writes a field declared on exactly the class given, whatever its access. A failure is
 * logged and reads as null.
 */
public class RefInvoke {

    private final static String TAG = RefInvoke.class.getSimpleName();

    public static Object getFieldOjbect(Class clazz, Object obj, String filedName) {
        try {
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            Log.e(TAG, "get field " + filedName + " error-->" + e);
        }
        return null;
    }

    public static void setFieldOjbect(Class clazz, String filedName, Object obj, Object filedValue) {
        try {
            Field field = clazz.getDeclaredField(filedName);
            field.setAccessible(true);
            field.set(obj, filedValue);
        } catch (Exception e) {
            Log.e(TAG, "set field " + filedName + " error-->" + e);
        }
    }
}
