/*
 * Declares remote system UI hooks for home presses and removals from recents.
 */
package com.lenovo.service;

@ServiceBinder.ServiceInterface
public interface ISystemUIController {
    boolean handleShortPressOnHome(int displayId);
    void removedFromRecents(int taskId, int userId);
}
