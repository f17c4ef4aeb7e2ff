/*
 * Gives static access to one lazily created TaskManager and forwards download operations to it.
 * Every method reaches the manager through getTaskManager, so whichever is called first builds the
 * instance and runs init before anything else uses it. Tasks are found by video id; observer
 * registration and deletion start from that lookup and do nothing when it finds no task.
 * toggleTask picks stop or resume from the task's numeric state.
 */
package com.evvenix.download;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.download.core.DownloadTask;
import com.evvenix.download.core.TaskManager;
import com.evvenix.task.TaskListener;

import java.util.ArrayList;

public class DownloadTaskManager {

    private static final String TAG = DownloadTaskManager.class.getName();
    /**
     * Holds the shared manager; it stays null until the first getTaskManager call, and every later
     * call returns the same object.
     */
    static TaskManager taskManager = null;

    public static TaskManager getTaskManager() {
        if (DownloadTaskManager.taskManager == null) {
            // init runs once, right after construction and before the instance is stored for
            // reuse, so callers never see an uninitialised manager.
            DownloadTaskManager.taskManager = new TaskManager();
            DownloadTaskManager.taskManager.init();
        }
        return DownloadTaskManager.taskManager;
    }

    /**
     * 添加下载任务
     *
     * @return 是否新开了任务
     */
    public static boolean startDownload(String url, String savePath, String fileName, long totalSize, int threadNum, VideoDownloadInfo dateBean,
                                        TaskListener taskObserver) {
        DownloadTask task = null;
        DebugLog.e(TAG, "开始下载 startDownloadFile url" + url + "totalFileSize=" + totalSize);
        // A null result means the manager created no new task; in that case no observer is
        // registered and the method returns false.
        task = DownloadTaskManager.getTaskManager().addTask(url, fileName, savePath, threadNum, true, totalSize, dateBean);
        if (task != null) {
            DebugLog.e(TAG, "task != null addTaskObserver " + taskObserver);
            // The observer is registered on the manager as a whole, not on the returned task, and
            // only when a new task was added.
            DownloadTaskManager.getTaskManager().addTaskObserver(taskObserver);
            return true;
        }
        return false;
    }

    public static void startAllTasks() {
        DebugLog.e(TAG, "======== [FileDonwloader] startAllDownloadTask =========");
        getTaskManager().startAllTasks();
    }

    public static void pauseAllTasks() {
        DebugLog.e(TAG, "======== [FileDonwloader] pauseAllDownloadTask =========");
        getTaskManager().pauseAllTasks();
    }

    public static DownloadTask getTaskByVideoId(String videoId) {
        DebugLog.e(TAG, "根据URL获取存储 TASK mVideoId=" + videoId);
        return DownloadTaskManager.getTaskManager().getTask(videoId);
    }

    /**
     * Returns true only when a stop or resume was issued; a null task or any other state, such as
     * 3 or 4, returns false and does nothing.
     */
    public static boolean toggleTask(DownloadTask task, TaskListener listener) {
        if (task != null) {
            // 状态 0-2 停止任务，状态 5-7 恢复任务
            switch (task.getState()) {
                case 0:
                case 1:
                case 2:
                    DebugLog.e(TAG, "======== [downloadTaskToNext] 任务取消 =========" + task.getTaskId());
                    // Stopping goes by task id, while resuming below hands over the task object
                    // itself.
                    getTaskManager().stopTask(task.getTaskId());
                    return true;
                case 5:
                case 6:
                case 7:
                    getTaskManager().resumeTask(task);
                    return true;
            }
        }
        return false;
    }

    public static void addTaskObserver(String mVideoId2, TaskListener listener) {
        DebugLog.e(TAG, "======== [FileDonwloader] addTaskObsever =========");
        // A video id with no matching task makes this call a silent no-op.
        DownloadTask task = getTaskByVideoId(mVideoId2);
        if (task != null) {
            task.addObserver(listener);
        }
    }

    public static boolean deleteTask(String mVideoId) {
        DebugLog.e(TAG, "======== [FileDonwloader] deleteDownloadTask =========");
        DownloadTask task = getTaskByVideoId(mVideoId);
        if (task != null) {
            // Passes true to the manager and returns its result unchanged; an unknown video id
            // returns false without calling the manager.
            boolean deleteFile = getTaskManager().deleteTask(task.getTaskId(), true);
            return deleteFile;
        }
        return false;
    }

    public static boolean createTask(VideoDownloadInfo dateBean) {
        return getTaskManager().createTask(dateBean);
    }

    /**
     * Passes the id list, the isApi flag and the callback straight through to the manager.
     */
    public static void startTasks(ArrayList<Integer> ids, boolean isApi, TaskManager.BatchCallback callback) {
        getTaskManager().startTasks(ids, isApi, callback);
    }
}
