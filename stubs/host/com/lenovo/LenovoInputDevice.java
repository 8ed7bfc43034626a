/*
 * Stand-in for the device's keyboard input service, which LenovoKeyboardUtil reaches by
 * reflection. A run sets whether the keyboard is connected.
 */
package com.lenovo;

public class LenovoInputDevice {
    private static final LenovoInputDevice sService = new LenovoInputDevice();

    private volatile boolean mKbdConnected;

    public static LenovoInputDevice getService() {
        return sService;
    }

    public boolean isLenovoKbdConnected() {
        return mKbdConnected;
    }

    public void setLenovoKbdConnected(boolean connected) {
        mKbdConnected = connected;
    }
}
