/*
 * Holds one named binder and watches it for death. reset swaps the held binder, unlinking the old
 * one and linking the new one to this holder. isPresent also drops a binder that is no longer
 * alive. When the binder dies, the holder clears itself and asks BrokerManager to restart the
 * backing service.
 */
package com.lenovo.service;

import android.annotation.NonNull;
import android.annotation.Nullable;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.Slog;

import java.util.NoSuchElementException;

public class BinderHolder implements IBinder.DeathRecipient {
    private static final String TAG = BinderHolder.class.getSimpleName();

    private final String mBinderName;
    private IBinder mBinder;

    public BinderHolder(@NonNull String binderName) {
        mBinderName = binderName;
        reset(null);
    }

    public BinderHolder(@NonNull String binderName, @Nullable IBinder binder) {
        mBinderName = binderName;
        reset(binder);
    }

    /**
     * Returns the binder held before, or null. Replacing a held binder with another non-null one
     * is logged as a warning but still done. If linking the new binder fails, it stays held
     * without a death link.
     */
    public synchronized IBinder reset(@Nullable IBinder binder) {
        IBinder oldBinder = mBinder;
        if (oldBinder != null) {
            if (binder != null) {
                Slog.w(TAG, mBinderName + " already registered");
            }
            oldBinder.unlinkToDeath(this, 0);
        }

        mBinder = binder;
        if (binder != null) {
            try {
                binder.linkToDeath(this, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
                Slog.e(TAG, e.getMessage(), e);
            }
        }

        return oldBinder;
    }

    /**
     * A held binder that is no longer alive is dropped here, so this returns false and a later get
     * throws.
     */
    public synchronized boolean isPresent() {
        if (mBinder != null && !mBinder.isBinderAlive()) {
            reset(null);
        }
        return null != mBinder;
    }

    /**
     * With no binder held this throws NoSuchElementException, so callers check isPresent first.
     */
    public synchronized @NonNull IBinder get() {
        if (mBinder == null) {
            throw new NoSuchElementException("No value present");
        }
        return mBinder;
    }

    @Override
    public void binderDied() {
        reset(null);
        Log.e("ktm305", "binderDied-->" + mBinderName);
        BrokerManager.restart();
    }
}
