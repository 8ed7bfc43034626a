/*
 * Declares a one-method remote callback that delivers a result Bundle.
 */
package com.lenovo.service;

import android.os.Bundle;

@ServiceBinder.ServiceInterface
public interface IBundleCallback {
    /**
     * 回调
     * @param result
     */
    void onCallback(Bundle result);
}
