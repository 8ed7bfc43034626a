package com.lenovo.multiboxing;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Reads and writes a field declared on exactly the class given, whatever its access. A failure is
 * logged and reads as null.
 */
public class RefInvoke {

    private final static String TAG = RefInvoke.class.getSimpleName();

    public static Object getFieldObject(Class clazz, Object obj, String fieldName) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            Log.e(TAG, "get field " + fieldName + " error-->" + e);
        }
        return null;
    }

    public static void setFieldObject(Class clazz, String fieldName, Object obj, Object fieldValue) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, fieldValue);
        } catch (Exception e) {
            Log.e(TAG, "set field " + fieldName + " error-->" + e);
        }
    }
}
