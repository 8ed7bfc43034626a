/*
 * Declares the remote multi-window service. It covers maximize and restore toggling, freeform
 * launch bounds, a task resizer shown, updated and hidden around a resize, and bounds cached per
 * component. The EXTRA_ keys name entries in the Bundle parameters.
 */
package com.lenovo.service;

import android.content.ComponentName;
import android.graphics.Rect;
import android.os.Bundle;

@ServiceBinder.ServiceInterface
public interface IMultiWindowService {
    String EXTRA_TASK_ID = "taskId";
    String EXTRA_WINDOW_STATE = "windowState";
    String EXTRA_ACTIVITY_TOKEN = "activityToken";
    String EXTRA_COMPONENT_NAME = "componentName";
    String EXTRA_TASK_USER_ID = "userId";

    void toggleWindowMaximizeOrRestore(int taskId, int windowState);
    Rect getFreeformLaunchBounds(Bundle params);

    /**
     * MultiWindowManager forwards each of these resizer calls to the service, with a null check
     * first.
     */
    boolean getTaskResizerEnabled();
    void showTaskResizer(Bundle params);
    Rect hideTaskResizerAndGetRecommendBounds(Rect bounds, boolean resizing);
    void hideTaskResizer();
    void updateTaskResizerBounds(Rect bounds, boolean resizing);
    void onWindowVisibilityChanged();

    Rect getDefaultFreeformLaunchBounds(ComponentName component);

    int moveWindowRestore(Bundle params);

    boolean contrastPackageName(String packageName);
    void cacheSuspendBounds(ComponentName component, Rect screenBounds, Rect inBounds, int windowingMode);
}
