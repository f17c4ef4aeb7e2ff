package com.evvenix.base;

/**
 * 进度回调接口<br>
 */
public interface ProgressListener {
    /**
     * 当进度发生变化时调用<br>
     * @param phase 处理阶段
     * @param progress 当前进度
     */
    void onProgress(String phase, int progress);

}
