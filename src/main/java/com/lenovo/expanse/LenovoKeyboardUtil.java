/*
 * Asks whether the keyboard is connected, entirely through reflection: it calls a static
 * getService on a class looked up by name, then queries the returned service. The code therefore
 * compiles and runs even where that class is absent.
 */
package com.lenovo.expanse;

import android.util.Log;

import java.lang.reflect.Method;

public class LenovoKeyboardUtil {
    private static final String TAG = "LenovoKeyboardUtil";

    //判断是否连接联想键盘
    public static boolean isKeyBoardConnect() {
        try {

            Class<?> lenovoInputDeviceClazz = Class.forName("com.lenovo.LenovoInputDevice");
            if (lenovoInputDeviceClazz == null)
                return false;

            Method getServiceMethod = lenovoInputDeviceClazz.getMethod("getService");

            if (getServiceMethod == null)
                return false;
            Object inputDeviceService = getServiceMethod.invoke(null);

            if (inputDeviceService == null)
                return false;

            Class inputDeviceServiceClazz = inputDeviceService.getClass();
            if (inputDeviceServiceClazz == null)
                return false;

            Method isLenovoKbdConnected = inputDeviceServiceClazz.getMethod("isLenovoKbdConnected");

            if (isLenovoKbdConnected == null)
                return false;

            // The result is unboxed; a missing class or method, a failed invocation or a null
            // result all land in the catch and yield false.
            return (boolean) isLenovoKbdConnected.invoke(inputDeviceService);
        } catch (Exception e) {
            Log.e(TAG, "isKeyBoardConnect error : " + e.getMessage());
            e.printStackTrace();
        }

        return false;
    }
}
