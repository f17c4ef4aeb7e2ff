package com.evvenix.component.utils.thread;

public interface TaskListener<T> {
    /**
     * @param task 当前任务
     */
    void onTaskStarted(Task<T> task);

    /**
     * @param task 当前任务
     */
    void onTaskFinished(Task<T> task);
}
