/*
 * Declares a remote callback with one no-argument update method.
 */
package com.lenovo.service;

@ServiceBinder.ServiceInterface
public interface ICompatibilityUpdateCallBack {
    void update();
}
