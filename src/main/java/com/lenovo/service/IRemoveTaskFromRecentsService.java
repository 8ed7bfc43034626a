/*
 * Declares a remote service that removes one task, by id, from recents.
 */
package com.lenovo.service;

@ServiceBinder.ServiceInterface
public interface IRemoveTaskFromRecentsService {
    /**
     * 从最近列表移除某个任务项
     * @param taskId
     */
    void removeTaskFromRecents(int taskId);
}
