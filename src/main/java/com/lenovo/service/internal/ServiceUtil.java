/*
 * Reflection helpers that recognise binder service interfaces by the
 * ServiceBinder.ServiceInterface annotation and build the signature strings that key remote method
 * lookup. Both sides of a call must produce the same string with generateMethodSignature for a
 * method to be found.
 */
package com.lenovo.service.internal;

import com.lenovo.service.ServiceBinder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ServiceUtil {
    public static boolean isWrapperBinderInterface(Class<?> cls) {
        return cls.isInterface() && cls.isAnnotationPresent(ServiceBinder.ServiceInterface.class);
    }

    public static String generateMethodSignature(Method method) {
        StringBuilder signatureBuilder = new StringBuilder();
        // Format: declaring class name, a dot, the method name, then a comma and Class.getName for
        // each parameter. For example, run(int, String) declared in a.B gives
        // a.B.run,int,java.lang.String.
        signatureBuilder.append(method.getDeclaringClass().getName());
        signatureBuilder.append(".");
        signatureBuilder.append(method.getName());

        for (Class<?> parameterType : method.getParameterTypes()) {
            signatureBuilder.append(",").append(parameterType.getName());
        }

        return signatureBuilder.toString();
    }

    public static Class<?> getServiceBinderInterface(Class<?> cls) {
        if (isWrapperBinderInterface(cls)) {
            return cls;
        } else {
            Class<?>[] interfaces = cls.getInterfaces();
            List<Class<?>> wrapperInterfaces = new ArrayList<>();

            for (Class<?> anInterface : interfaces) {
                if (isWrapperBinderInterface(anInterface)) {
                    wrapperInterfaces.add(anInterface);
                }
            }

            // Only interfaces listed directly on cls are examined; no match, or more than one,
            // gives null, so the result is never ambiguous.
            return wrapperInterfaces.size() != 1 ? null : wrapperInterfaces.get(0);
        }
    }
}
