/*
 * Compile-time declaration of android.view.IWindowManager with the device's pen members, which
 * SDK 35 lacks. Only the library is compiled against it.
 */
package android.view;

import android.os.IBinder;
import android.os.RemoteException;

public interface IWindowManager {
    abstract class Stub implements IWindowManager {
        public static IWindowManager asInterface(IBinder obj) {
            throw new RuntimeException("Stub!");
        }
    }

    void setGlobalPen(boolean enable, String point) throws RemoteException;

    boolean enbaledGlobalPen() throws RemoteException;

    void setMagnifierPenStatus(boolean show) throws RemoteException;

    void setToolViewStatus(boolean show) throws RemoteException;

    void setStylusPen(boolean enable) throws RemoteException;
}
