package com.lenovo.service.internal;

import android.os.Parcel;

import com.lenovo.service.ServiceBinder;

/**
 * Writes each argument or return value so that it describes itself: a tag, then either a service
 * binder with its interface name or the value as Parcel.writeValue writes it.
 */
public final class ParamParcel {
    private static final int VAL_PARCEL = 0;
    private static final int VAL_SERVICE_BINDER = 1;

    private ParamParcel() {
    }

    /**
     * An object of a @ServiceInterface type crosses as the binder ServiceBinder.create makes for it.
     */
    public static void writeValue(Parcel parcel, Object value) {
        Class<?> serviceClass = value == null ? null : ServiceUtil.getServiceBinderInterface(value.getClass());
        if (serviceClass != null) {
            parcel.writeInt(VAL_SERVICE_BINDER);
            parcel.writeString(serviceClass.getName());
            parcel.writeStrongBinder(ServiceBinder.create(value));
        } else {
            parcel.writeInt(VAL_PARCEL);
            parcel.writeValue(value);
        }
    }

    /**
     * A service binder arrives as ServiceBinder.proxy of the interface it was written with.
     */
    public static Object readValue(Parcel parcel, ClassLoader classLoader) throws ClassNotFoundException {
        if (parcel.readInt() == VAL_SERVICE_BINDER) {
            Class<?> serviceClass = Class.forName(parcel.readString(), false, classLoader);
            return ServiceBinder.proxy(serviceClass, parcel.readStrongBinder());
        }
        return parcel.readValue(classLoader);
    }
}
