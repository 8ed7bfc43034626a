/*
 * Declares the remote taskbar service, which TaskbarManager notifies of taskbar attach, detach,
 * state changes and more-button changes.
 */
package com.lenovo.service;

import android.graphics.Rect;
import android.os.Bundle;

@ServiceBinder.ServiceInterface
public interface ITaskbarService {

    void onTaskbarAttached(String notificationId);
    void onTaskbarDetached(String notificationId);
    void onTaskbarChanged(String notificationId, int taskbarState, Rect freeVisibleBounds);
    void onSystemUiVisibilityChanged(Bundle params);
    void onTaskBarMoreButtonChange(float hotspotRegion);
}
