/*
 * Turns interfaces marked with ServiceInterface into binder calls. create wraps a local object in
 * a ServiceBinderImpl. proxy does the reverse: for an in-process ServiceBinderImpl it returns the
 * wrapped object, and otherwise it builds a dynamic proxy that marshals each call into a Parcel.
 * Each proxied call writes the interface token, method name, signature and arguments, sends one
 * transaction, then reads an exception and an optional return value. The helper methods take the
 * binder back out of such a proxy to test liveness or link a death recipient.
 */
package com.lenovo.service;

import android.annotation.NonNull;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Slog;

import com.lenovo.service.internal.ParamParcel;
import com.lenovo.service.internal.ServiceBinderImpl;
import com.lenovo.service.internal.ServiceUtil;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ServiceBinder {

    public static final String TAG = ServiceBinder.class.getSimpleName();
    public static final boolean DEBUG = false;

    /**
     * Kept at run time so reflection can see it; create and proxy reject types that lack it.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface ServiceInterface {
    }

    /**
     * Throws IllegalArgumentException when ServiceUtil finds no single annotated interface on the
     * object's class.
     */
    public static Binder create(@NonNull Object service) {
        Class<?> intf = ServiceUtil.getServiceBinderInterface(service.getClass());
        if (intf == null) {
            throw new IllegalArgumentException("Remote object must implement only one interface with @ServiceInterface annotation");
        }
        return new ServiceBinderImpl(intf, service);
    }

    /**
     * Rejects any class that ServiceUtil does not accept as an annotated interface. For an
     * in-process ServiceBinderImpl, calls go straight to the local object with no parceling.
     */
    public static <T> T proxy(Class<T> cls, IBinder binder) {
        if (ServiceUtil.isWrapperBinderInterface(cls)) {
            if (binder instanceof ServiceBinderImpl) {
                return ((ServiceBinderImpl<T>) binder).getRemoteObject();
            } else {
                ClassLoader classLoader = cls.getClassLoader();
                // The proxy also implements the private IBinderService, so the helpers below can
                // recover the binder from it.
                Object p = Proxy.newProxyInstance(classLoader, new Class[]{cls, IBinderService.class},
                        createInvocationHandler(cls, binder, classLoader));
                return cls.cast(p);
            }
        } else {
            throw new IllegalArgumentException("Service class must be an interface with @ServiceInterface annotation");
        }
    }

    /**
     * The invocation handler answers this method itself, returning the binder without a
     * transaction.
     */
    private interface IBinderService {
        IBinder __getBinder();
    }

    private static <T> InvocationHandler createInvocationHandler(Class<T> service, IBinder binder, ClassLoader classLoader) {
        return (proxy, method, args) -> {
            String methodName = method.getName();
            // This is checked before liveness, so __getBinder still answers after the binder has
            // died.
            if (TextUtils.equals(methodName, "__getBinder")) {
                return binder;
            }
            // A dead binder makes every other call throw IllegalArgumentException before any
            // parcel is written.
            if (binder.isBinderAlive()) {
                Object result = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Wire order is fixed: interface token, method name, signature, then each
                    // argument written by ParamParcel.
                    data.writeInterfaceToken(service.getName());
                    data.writeString(method.getName());

                    String signature = ServiceUtil.generateMethodSignature(method);
                    data.writeString(signature);
                    // The proxy passes args as null for methods with no parameters, so nothing
                    // follows the signature then.
                    if (args != null) {
                        for (Object arg : args) {
                            ParamParcel.writeValue(data, arg);
                        }
                    }
                    // void methods are sent one-way
                    int flags = (method.getReturnType() == void.class) ? IBinder.FLAG_ONEWAY : 0;
                    // The transaction code is always the first call code; dispatch relies on the
                    // name and signature written above.
                    binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, flags);
                    // Rethrows an exception written by the remote side. For a one-way call the
                    // reply stays empty, so both reads see 0 and the call returns null.
                    reply.readException();
                    int hasRet = reply.readInt();
                    // A nonzero flag means a return value follows. Otherwise result stays null,
                    // which is also what void methods return.
                    if (hasRet != 0) {
                        result = ParamParcel.readValue(reply, classLoader);
                    }
                } finally {
                    // Both parcels go back to the pool in finally, even when the transaction or a
                    // read throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            } else {
                throw new IllegalArgumentException("binder has died");
            }
        };
    }

    /**
     * True only for dynamic proxies from proxy. The local object returned for an in-process
     * ServiceBinderImpl cannot implement the private IBinderService, so it gives false.
     */
    public static boolean isRemoteObject(Object object) {
        return (object instanceof IBinderService);
    }

    @Deprecated
    public static boolean isServiceAlive(Object object) {
        return isBinderAlive(object);
    }

    /**
     * Returns false for null and for any object not made by proxy, including in-process objects.
     */
    public static boolean isBinderAlive(Object object) {
        if (object == null) return false;

        if (object instanceof IBinderService) {
            IBinderService binderService = (IBinderService) object;
            // __getBinder is answered locally by the handler, so this call needs no transaction.
            IBinder binder = binderService.__getBinder();
            return binder.isBinderAlive();
        }

        return false;
    }

    /**
     * Returns true only when the link succeeds. A RemoteException is logged and reported as false,
     * as are null and non-proxy objects.
     */
    public static boolean linkToDeath(Object object, IBinder.DeathRecipient recipient, int flags) {
        if (object == null) return false;

        if (object instanceof IBinderService) {
            IBinderService binderService = (IBinderService) object;
            IBinder binder = binderService.__getBinder();
            try {
                binder.linkToDeath(recipient, flags);
                return true;
            } catch (RemoteException e) {
                Slog.e(TAG, "linkToDeath get remote exception", e);
            }
        }
        return false;
    }
}
