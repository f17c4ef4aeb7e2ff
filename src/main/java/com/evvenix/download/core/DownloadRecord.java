/*
 * Mutable data holder for one download: source URL, file name, sizes, video id, save path, retry
 * and state flags, request headers, and a nested listener for record and task changes. The
 * five-argument constructor fills the identifying fields and falls back to the absolute path of
 * AppConfig.videoDir when no save path is given. The no-argument constructor instead sets enabled
 * and resumable. Both set maxRetries to 99; every other field keeps its Java default or field
 * initialiser.
 */
package com.evvenix.download.core;

import com.evvenix.AppConfig;

import java.io.File;

public class DownloadRecord {
    public static final int STATE_READY = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_DONE = 3;
    public byte priority;
    public int retryCount;
    public int errorCode;

    public boolean pending = false;
    public String url;
    /**
     * 下载的文件名
     */
    public String fileName;
    /**
     * 总大小
     */
    public long totalSize;
    /**
     * 视频id
     */
    public String videoId;
    /**
     * 视频下载的本地目录
     */
    public String savePath;
    public String md5;
    public boolean finished = false;
    public boolean enabled;
    public boolean resumable;
    public boolean cancelled = false;
    public long downloadedSize;
    public long startTime;


    /**
     * Callback contract with separate notifications for changes to a record and to a task.
     */
    public interface TaskListener {

        void onRecordChanged(DownloadRecord downloadRecord);

        void onTaskChanged(DownloadTask downloadTask);
    }

    public TaskListener listener;
    public int maxRetries;

    public DownloadRecord(String url, String dFileName, long tSize, String vId, String sPath) {
        this.url = url;
        fileName = dFileName;
        totalSize = tSize;
        videoId = vId;
        // A null save path falls back to the configured video directory, made absolute so later
        // file operations do not depend on the working directory.
        if (sPath == null) {
            savePath = new File(AppConfig.videoDir).getAbsolutePath();
        } else
            savePath = sPath;
        maxRetries = 99;
    }

    public DownloadRecord() {
        // 只有无参构造时默认启用并可续传
        enabled = true;
        resumable = true;
        maxRetries = 99;
    }

    // 最大线程数
    public int maxThreads;
    // 下载状态
    public TaskManager.TaskStatus status;

    /**
     * referer and cookie start as empty strings rather than null, so code that reads them can use
     * them without a null check.
     */
    public String referer = "";
    public String cookie = "";
    public byte mode = 0;

    public boolean deleted = false;
}
