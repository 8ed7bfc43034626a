/*
 * Declares a remote service that is told when productivity mode is switched.
 */
package com.lenovo.service;

@ServiceBinder.ServiceInterface
public interface ISystemPropertiesService {
    boolean onProductivityModeChange(boolean enabled);
}
