/*
 * Declares a remote callback that receives a service name and a status string.
 */
package com.lenovo.service;

@ServiceBinder.ServiceInterface
public interface IServiceUpdateCallback {

    void onServiceUpdate(String name, String statusOn);
}
