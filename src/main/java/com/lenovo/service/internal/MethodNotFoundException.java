/*
 * Signals that a requested method signature has no entry in a service binder's method table.
 */
package com.lenovo.service.internal;

class MethodNotFoundException extends IllegalArgumentException {
    public MethodNotFoundException(String serviceDescriptor, String methodName) {
        super("could not found method  " + serviceDescriptor + "#" + methodName);
    }
}
