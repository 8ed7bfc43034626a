/*
 * Exposes a plain Java object as an Android Binder and runs incoming calls on its methods through
 * reflection. The constructor registers the object under its service class's name. It also builds
 * a table of that class's public methods, plus Object's public methods, keyed by signature string.
 * A FIRST_CALL_TRANSACTION carries the interface token, the method name, its signature and one
 * value per parameter; the matching method is invoked and its result is written back after a
 * presence flag. Shell command transactions go to the object's onShellCommand method, and any
 * failure in a method call reaches the binder layer as a RemoteException whose cause is the
 * original error.
 */
package com.lenovo.service.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;
import android.os.StrictMode;
import android.util.Log;

import com.lenovo.service.ServiceBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceBinderImpl<T> extends Binder implements IInterface {
    private final T mRemoteObject;
    private final String mServiceDescriptor;
    /**
     * Keys are strings from ServiceUtil.generateMethodSignature, except onShellCommand, which is
     * stored under its bare name; the map is filled only from the constructor and only read
     * afterwards.
     */
    private final Map<String, Method> mRemoteMethods = new ConcurrentHashMap<>();
    private static final String SHELL_COMMAND_METHOD_NAME = "onShellCommand";

    public ServiceBinderImpl(Class<T> serviceClass, T remoteObject) {
        this.mRemoteObject = remoteObject;
        this.mServiceDescriptor = serviceClass.getName();
        // attachInterface makes queryLocalInterface with this descriptor return this object, and
        // the same descriptor is the token enforceInterface checks on every method call.
        this.attachInterface(this, this.mServiceDescriptor);
        this.findAllRemoteMethods(serviceClass);
    }

    public T getRemoteObject() {
        return this.mRemoteObject;
    }

    private void findAllRemoteMethods(Class<T> serviceClass) {
        // Bridge methods are left out, so a generic method is reachable only under its declared
        // parameter types. Every method named onShellCommand shares one key, so only the last one
        // returned by getMethods is kept.
        for (Method method : serviceClass.getMethods()) {
            if (!method.isBridge()) {
                if (Objects.equals(method.getName(), SHELL_COMMAND_METHOD_NAME)) {
                    this.mRemoteMethods.put(SHELL_COMMAND_METHOD_NAME, method);
                } else {
                    this.mRemoteMethods.put(ServiceUtil.generateMethodSignature(method), method);
                }
            }
        }

        // Object's public methods are added explicitly because getMethods on an interface does not
        // include them; this lets callers reach methods such as toString or hashCode by signature.
        for (Method method : Object.class.getMethods()) {
            if (!method.isBridge()) {
                this.mRemoteMethods.put(ServiceUtil.generateMethodSignature(method), method);
            }
        }

    }

    private Method getRemoteMethod(String name) {
        return this.mRemoteMethods.get(name);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == IBinder.FIRST_CALL_TRANSACTION) {
            try {
                return this.onTransact(data, reply);
            } catch (Throwable e) {
                // Any Throwable, including lookup and unmarshalling failures, is turned into a
                // RemoteException here.
                return this.rethrowAsRemoteException(e);
            }
        } else {
            return code == IBinder.SHELL_COMMAND_TRANSACTION ?
                    this.onShellCommandTransact(data, reply) : super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Closes the resource when it is non-null and swallows any exception, so cleanup inside a
     * finally block cannot replace the block's result.
     */
    public static void closeQuietly(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception e) {
        }

    }

    private boolean onShellCommandTransact(Parcel data, Parcel reply) {
        // Fields are read in the order the sender writes them: input, output and error
        // descriptors, then arguments, shell callback and result receiver; this order must match
        // that layout.
        ParcelFileDescriptor in = data.readFileDescriptor();
        ParcelFileDescriptor out = data.readFileDescriptor();
        ParcelFileDescriptor err = data.readFileDescriptor();
        String[] args = data.readStringArray();
        ShellCallback shellCallback = ShellCallback.CREATOR.createFromParcel(data);
        ResultReceiver resultReceiver = ResultReceiver.CREATOR.createFromParcel(data);
        try {
            // Nothing runs without an output descriptor. The error stream falls back to the output
            // descriptor and a missing input becomes null, and the target's onShellCommand
            // receives these six values in this order.
            if (out != null) {
                Method remoteMethod = this.mRemoteMethods.get(SHELL_COMMAND_METHOD_NAME);
                if (remoteMethod != null) {
                    try {
                        remoteMethod.invoke(this.mRemoteObject, in != null ? in.getFileDescriptor() : null, out.getFileDescriptor(), err != null ? err.getFileDescriptor() : out.getFileDescriptor(), args, shellCallback, resultReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed invocation is reported to the caller as result code -1 through
                        // the result receiver.
                        resultReceiver.send(-1, null);
                    }
                }
            }

            return true;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            closeQuietly(err);
            if (reply != null) {
                reply.writeNoException();
            } else {
                // With no reply parcel, StrictMode's clearGatheredViolations is looked up and
                // called reflectively; any failure there is only printed.
                try {
                    Method clearGatheredViolationsMethod = null;

                    try {
                        clearGatheredViolationsMethod = StrictMode.class.getDeclaredMethod("clearGatheredViolations");
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                    clearGatheredViolationsMethod.invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Reads the call layout: interface token, method name, then the signature used as the table
     * key. The name must also equal the found method's name, so a signature alone does not select
     * a method. After invokeMethod consumes the argument values, returning true marks the
     * transaction as handled.
     */
    private boolean onTransact(Parcel data, Parcel reply) throws IllegalAccessException, ClassNotFoundException, InvocationTargetException {
        data.enforceInterface(this.mServiceDescriptor);
        String remoteMethodName = data.readString();
        String remoteMethodSignature = data.readString();
        Method remoteMethod = this.getRemoteMethod(remoteMethodSignature);
        if (remoteMethod == null) {
            throw new MethodNotFoundException(this.mServiceDescriptor, remoteMethodName);
        } else if (!remoteMethod.getName().equals(remoteMethodName)) {
            throw new MethodNotMatchException(remoteMethodName, remoteMethod.getName());
        } else {
            this.invokeMethodAndGetReply(data, reply, remoteMethod);
            return true;
        }
    }

    private boolean rethrowAsRemoteException(Throwable e) throws RemoteException {
        // An InvocationTargetException is unwrapped so that the logged and attached cause is the
        // exception thrown by the service method itself; other throwables pass through unchanged.
        // This method always throws, and its boolean return type only lets the caller use it in a
        // return statement.
        boolean isInvokeError = e instanceof InvocationTargetException && e.getCause() != null;
        Throwable cause = isInvokeError ? e.getCause() : e;
        Log.e(ServiceBinder.TAG, Log.getStackTraceString(cause));
        RemoteException remoteException = new RemoteException();
        remoteException.initCause(cause);
        throw remoteException;
    }

    private void invokeMethodAndGetReply(Parcel data, Parcel reply, Method remoteMethod) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        Object result = this.invokeMethod(data, remoteMethod);
        // Reply layout after the no-exception header: int 1 followed by the value from
        // ParamParcel.writeValue, or int 0 for a null or void result. Nothing is written when
        // there is no reply parcel.
        if (reply != null) {
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                ParamParcel.writeValue(reply, result);
            } else {
                reply.writeInt(0);
            }
        }

    }

    private Object invokeMethod(Parcel data, Method method) throws IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        Class<?>[] paramTypes = method.getParameterTypes();
        if (paramTypes.length == 0) {
            return method.invoke(this.mRemoteObject);
        } else {
            // Arguments are read one ParamParcel value per declared parameter, in order, with the
            // class loader of the target object's class. The declared types only set the count, so
            // the sender must write values that fit them.
            ClassLoader classLoader = this.mRemoteObject.getClass().getClassLoader();
            Object[] args = new Object[paramTypes.length];

            for (int i = 0; i < paramTypes.length; ++i) {
                args[i] = ParamParcel.readValue(data, classLoader);
            }

            return method.invoke(this.mRemoteObject, args);
        }
    }
}
