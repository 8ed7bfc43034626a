/*
 * Signals that the method found for a requested signature has a different name from the one the
 * caller sent.
 */
package com.lenovo.service.internal;

class MethodNotMatchException extends IllegalArgumentException {
    MethodNotMatchException(String methodName, String remoteMethodName) {
        super("Method name doest not match, expect " + methodName + ", but actually "
                + remoteMethodName);
    }
}
