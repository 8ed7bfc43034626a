package com.lenovo.android.productivity;

import com.lenovo.service.ServiceBinder;

/**
 * Interface for broadcasting listeners to be notified about productivity mode on/off.
 * @hide
 */
@ServiceBinder.ServiceInterface
public interface ProductivityModeChangeListener {

    /**
     * Notify the listener of a productivity mode change.
     * @param event ProductivityModeChangeEvent containing the status change.
     */
    public void onProductivityModeChange(ProductivityModeChangeEvent event);

    /**
     * Indicates whether an implementation is local.
     *
     * Default returns false.
     *
     * @returns true if the listener is local.
     */
    default boolean isLocalListener() { return false; }
}
