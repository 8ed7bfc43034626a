/*
 * Declares the productivity service, found under "productivity" in ServiceManager. It hands out
 * named child binders, tracks mode change listeners by string id and accepts shell commands.
 * BrokerManager calls getService("broker") on it to reach the broker.
 */
package com.lenovo.service;

import android.annotation.NonNull;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import com.lenovo.android.productivity.ProductivityModeChangeListener;

import java.io.FileDescriptor;

@ServiceBinder.ServiceInterface
public interface IProductivityService {

    String SYSTEM_PROPERTY_NAME = "persist.sys.productivity_mode";

    IBinder getService(String name);

    @Deprecated
    void setProductivityModeEnabled(boolean enabled);

    String addProductivityModeChangeListener(@NonNull ProductivityModeChangeListener listener);

    void removeProductivityModeChangeListener(String id);

    int getProductivityModeChangeListenerCount();

    void onShellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err,
                        String[] args, ShellCallback callback, ResultReceiver resultReceiver);
}
