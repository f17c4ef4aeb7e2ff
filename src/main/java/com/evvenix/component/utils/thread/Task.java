package com.evvenix.component.utils.thread;

public interface Task<T> {

    interface TaskCallback {
        /**
         * 任务结束的回调
         */
        void onCompleted();
    }

    /**
     * 开始一个任务
     */
    void start();

    /**
     * 设置任务结束后的回调
     *
     * @param cb 任务结束后的回调
     */
    void setCallback(TaskCallback cb);

    /**
     * 任务是否在运行中
     *
     * @return 任务是否运行中
     */
    boolean isRunning();

    /**
     * 若任务被取消则返回 true
     *
     * @return 任务是否被取消
     */
    boolean isCancelled();

    /**
     * 获取任务运行结果
     *
     * @return 任务运行的结果
     */
    T get();

    /**
     * 取消任务
     */
    void cancel();
}
