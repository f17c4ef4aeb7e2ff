/*
 * Tracks video download tasks keyed by their video URL, holding every task in allTasks and also
 * sorting each into a finished or unfinished map by its state. addTask stores a task and
 * classifies it, and classification then dispatches a state change that can fire the completion
 * hook once per task and recount pending and completed tasks. The list and count methods read the
 * unfinished map and keep only tasks passing isValidTask, while the time setters change stored
 * task objects in place. clearAll, addTask, removeTask, getTask and getAllTasks synchronize on the
 * manager; the other methods rely on the concurrent maps alone.
 */
package com.evvenix.component;

import com.evvenix.component.download.DownloadStore;
import com.evvenix.component.data.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadManager {

    public static final byte STATE_PENDING = 0;

    public static final byte STATE_RUNNING = 1;

    private final String TAG = VideoDownloadManager.class.getName();

    private static final boolean DEBUG = false;

    /**
     * Orders newest start time first; comparing the sign of the long difference avoids truncating
     * it to int, which could flip the order.
     */
    private static Comparator<VideoDownloadInfo> START_TIME_ORDER = new Comparator<VideoDownloadInfo>() {
        @Override
        public int compare(VideoDownloadInfo lhs, VideoDownloadInfo rhs) {
            long diff = rhs.mStarttime - lhs.mStarttime;
            return diff > 0L ? 1 : diff < 0L ? -1 : 0;
        }
    };

    /**
     * Same descending order, by finish time.
     */
    private static Comparator<VideoDownloadInfo> FINISH_TIME_ORDER = new Comparator<VideoDownloadInfo>() {
        @Override
        public int compare(VideoDownloadInfo lhs, VideoDownloadInfo rhs) {
            long diff = rhs.mDownloadFinishTime - lhs.mDownloadFinishTime;
            return diff > 0L ? 1 : diff < 0L ? -1 : 0;
        }
    };

    private final Map<String, VideoDownloadInfo> allTasks = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private final Map<String, VideoDownloadInfo> finishedTasks = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private final Map<String, VideoDownloadInfo> unfinishedTasks = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private final Map<String, VideoDownloadInfo> otherTasks = new ConcurrentHashMap<String, VideoDownloadInfo>();

    public synchronized void clearAll() {
        allTasks.clear();
        finishedTasks.clear();
        unfinishedTasks.clear();
        otherTasks.clear();
    }

    public synchronized void addTask(VideoDownloadInfo task) {
        // The URL is the map key, so a task without one is dropped; re-adding a URL replaces the
        // earlier task and reclassifies it.
        if (task == null || task.mVideoUrl == null || task.mVideoUrl.length() == 0) {
            return;
        }
        allTasks.put(task.mVideoUrl, task);
        classifyTask(task.mVideoUrl, task);
    }

    public synchronized boolean removeTask(String id) {
        boolean exist = allTasks.remove(id) != null;
        finishedTasks.remove(id);
        unfinishedTasks.remove(id);
        // Also deletes the persisted record through DownloadStore, whether or not the task was in
        // memory.
        DownloadStore.getInstance().deleteByVideoId(id);
        return exist;
    }

    public synchronized VideoDownloadInfo getTask(String id) {
        // The guard matters because ConcurrentHashMap.get throws on a null key.
        return id == null || id.length() == 0 ? null : allTasks.get(id);
    }

    private void classifyTask(String id, VideoDownloadInfo task) {
        // states 3, 999 and 11 count as finished
        if (task.getmState() == 3
                || task.getmState() == 999
                || task.getmState() == 11) {
            // The identity check skips a put when the same object is already stored.
            if (finishedTasks.get(id) != task) {
                finishedTasks.put(id, task);
            }
            unfinishedTasks.remove(id);
        } else {
            finishedTasks.remove(id);
            if (unfinishedTasks.get(id) != task) {
                unfinishedTasks.put(id, task);
            }
        }
        dispatchStateChange(task);
    }

    public void onTaskUpdated(VideoDownloadInfo task) {
    }

    private void dispatchStateChange(VideoDownloadInfo task) {
        int event = -1;
        if (task != null && isValidTask(task)) {
            // Maps state 1 to event 0 and state 3 to event 1; any other state, or a task failing
            // isValidTask, leaves -1. The notify-complete flag makes onTaskCompleted run only on
            // the first classification in state 3.
            switch (task.getmState()) {
                case 1:
                    event = 0;
                    break;
                case 3:
                    if (!task.hasNotifyComplete()) {
                        task.setNotifyComplete();
                        onTaskCompleted(task);
                    }
                    event = 1;
                    break;
            }
        }
        refreshCounters(event, null);
    }

    private void refreshCounters(int event, final String specialUrl) {
        int pendingTasks = 0;
        int completedTasks = 0;
        // Counts valid finished tasks in state 3 not yet notified, and valid unfinished tasks in
        // state 0.
        for (Iterator<VideoDownloadInfo> iterator = finishedTasks.values().iterator(); iterator
                .hasNext(); ) {
            VideoDownloadInfo task = iterator.next();
            if (!isValidTask(task)) {
                continue;
            }
            if (task.getmState() == 3) {
                if (!task.hasNotify()) {
                    completedTasks++;
                }
            }
        }
        new ArrayList<String>();
        for (Iterator<VideoDownloadInfo> iterator = unfinishedTasks.values().iterator(); iterator
                .hasNext(); ) {
            VideoDownloadInfo task = iterator.next();
            if (task.getmState() == 0) {
                if (isValidTask(task)) {
                    pendingTasks++;
                }
            } else if (task.getmState() == 1) {
            }
        }
    }

    public synchronized List<VideoDownloadInfo> getAllTasks() {
        List<VideoDownloadInfo> tasks = new ArrayList<VideoDownloadInfo>();
        for (Iterator<VideoDownloadInfo> iterator = allTasks.values().iterator(); iterator
                .hasNext(); ) {
            VideoDownloadInfo task = iterator.next();
            tasks.add(task);
        }
        return tasks;
    }

    public List<VideoDownloadInfo> getUnfinishedTasks() {
        List<VideoDownloadInfo> tasks = new ArrayList<VideoDownloadInfo>();
        for (Iterator<VideoDownloadInfo> iterator = unfinishedTasks.values().iterator(); iterator
                .hasNext(); ) {
            VideoDownloadInfo task = iterator.next();
            if (isValidTask(task)) {
                tasks.add(task);
            }
        }
        // The list is a fresh copy, so sorting it leaves the map untouched.
        Collections.sort(tasks, START_TIME_ORDER);
        return tasks;
    }

    public int countUnfinishedTasks() {
        int num = 0;
        if (unfinishedTasks != null) {
            for (VideoDownloadInfo task : unfinishedTasks.values()) {
                if (isValidTask(task)) {
                    num++;
                }
            }
        }
        return num;
    }

    public int countActiveTasks() {
        int num = 0;
        if (unfinishedTasks != null) {
            for (VideoDownloadInfo task : unfinishedTasks.values()) {
                // Only states 1 and 0 count as active, unlike countUnfinishedTasks, which counts
                // every valid unfinished task.
                if (task.getmState() == 1
                        || task.getmState() == 0) {
                    if (isValidTask(task)) {
                        num++;
                    }
                }
            }
        }
        return num;
    }

    public void setStartTime(String url, long startTime) {
        VideoDownloadInfo info = allTasks.get(url);
        if (info != null) {
            // A zero start time means unset, so only the first nonzero value is kept; setEndTime
            // follows the same rule.
            if (info.mStarttime == 0) {
                info.mStarttime = startTime;
            }
        }
    }

    public void setEndTime(String url, long endTime) {
        VideoDownloadInfo info = allTasks.get(url);
        if (info != null) {
            if (info.mEndtime == 0) {
                info.mEndtime = endTime;
            }
        }
    }

    /**
     * Unknown URLs are ignored; known ones accumulate time across calls.
     */
    public void addUsedTime(String url, long time) {
        VideoDownloadInfo info = allTasks.get(url);
        if (info != null) {
            info.mUsedTime += time;
        }
    }

    public void onTaskCompleted(VideoDownloadInfo task) {
        VideoDownloadInfo info = allTasks.get(task.mVideoUrl);
    }

    /**
     * Every filter in this class, including completion dispatch and the counters, depends on this
     * check.
     */
    public boolean isValidTask(VideoDownloadInfo task) {
        return false;
    }

}
