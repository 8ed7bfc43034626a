/*
 * Compile-time declaration of android.app.IActivityTaskManager as the device's Android 11 framework
 * has it: the members the library calls, of which SDK 35 lacks getAllStackInfos,
 * getFocusedStackInfo and isSupportProductivityCompatMode. Only the library is compiled against it.
 */
package android.app;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface IActivityTaskManager {
    int getLockTaskModeState() throws RemoteException;

    int startActivityFromRecents(int taskId, Bundle options) throws RemoteException;

    List<ActivityManager.StackInfo> getAllStackInfos() throws RemoteException;

    ActivityManager.StackInfo getFocusedStackInfo() throws RemoteException;

    boolean isSupportProductivityCompatMode(String packageName, int flag, int userId) throws RemoteException;
}
