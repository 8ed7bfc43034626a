/*
 * Watches one system property on a background thread and passes its name and new value to a
 * listener whenever its serial changes. The constructor starts the thread at once. The thread then
 * waits in 30-second slices, skips wakes with an unchanged serial, and reads the property through
 * a callback that forwards to the listener. The thread reaches its observer only through a weak
 * reference, so the observer can be collected; the loop then ends at the next change, and finalize
 * also asks it to stop.
 */
package com.lenovo.android.base;

import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public class SystemPropertyObserver {
    public interface OnPropertyChangedListener {
        void onPropertyChanged(String name, String value);
    }

    private static final String LOG_TAG = "PropertyObserver";
    private static final boolean DEBUG = Build.IS_DEBUGGABLE || Log.isLoggable(LOG_TAG, Log.DEBUG);

    private OnPropertyChangedListener mListener;
    private ObserverThread mThread;

    public SystemPropertyObserver(String name, OnPropertyChangedListener listener) {
        mListener = listener;
        mThread = new ObserverThread(name, this);
        mThread.start();
    }

    @Override
    protected void finalize() {
        mThread.cancel();
    }

    private static class ObserverThread extends Thread {
        private long mId;
        private long mSerial;
        private String mPropertyName;
        /**
         * Weak so the running thread does not keep the observer alive; the thread class is static,
         * so it holds no implicit outer reference either.
         */
        private WeakReference<SystemPropertyObserver> mObserver;
        private volatile boolean mRunning = true;

        public ObserverThread(String name, SystemPropertyObserver observer) {
            super("PropertyObserver:" + name);
            mPropertyName = name;
            mId = SystemPropertyNative.find(mPropertyName);
            mObserver = new WeakReference<>(observer);
            mSerial = SystemPropertyNative.serial(mId);
            if (DEBUG) {
                Log.d(LOG_TAG, "Property id is " + mId);
                Log.d(LOG_TAG, "Property serial is " + mSerial);
            }
        }

        public void run() {
            long[] newSerial = new long[] { mSerial };
            // A nonzero result is treated as a timeout, and the loop then re-checks the running flag.
            long timeout = 30 * 1000;
            while (mRunning && !interrupted()) {
                int result = SystemPropertyNative.waits(mId, mSerial, newSerial, timeout);
                if (result != 0) {
                    if (DEBUG) {
                        Log.i(LOG_TAG, "Wait " + mPropertyName + " property timeout");
                    }
                    continue;
                }
                long s = newSerial[0];
                if (DEBUG) {
                    Log.d(LOG_TAG, "Property serial from " + mSerial + " to " + s);
                }
                // A wake whose serial equals the last seen one carries no change, so no read or
                // callback happens.
                if (s == mSerial) {
                    continue;
                }
                result = SystemPropertyNative.read(mId, (name, value, serial) -> {
                    mSerial = serial;
                    SystemPropertyObserver observer = mObserver.get();
                    if (observer != null && observer.mListener != null) {
                        observer.mListener.onPropertyChanged(name, value);
                    } else {
                        // With the observer collected or no listener set, the loop stops instead
                        // of reading again.
                        mRunning = false;
                    }
                });
                if (result != 0) {
                    Log.wtf(LOG_TAG, "Notice: read property failed !!");
                    // A failed read ends the thread for good; nothing in this class restarts it.
                    mRunning = false;
                }
            }
        }

        public void cancel() {
            mRunning = false;
        }
    }
}
