/*
 * Keeps the in-memory list of video download records in step with DownloadTable and with download
 * task callbacks, and reports each change to registered Handlers. The single instance loads every
 * stored record during class initialisation, registers itself as the task observer for each video
 * id, and starts a background sweep of AppConfig.videoDir. A record is one shared object held in
 * urlDownloadCache, in the master downloads list, and in either the downloaded or the downloading
 * map and list pair, chosen by updateLoadedAndLoadingMapInfo from its state. Task callbacks find
 * the record by task.getUrl(), set its state, post Messages through notifyEvent and persist it
 * through DownloadStore.
 */
package com.evvenix.component.controler;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.cache.ReadStatusDao;
import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.download.DownloadStore;
import com.evvenix.component.download.db.DownloadTable;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.component.utils.collections.ListenerList;
import com.evvenix.download.core.DownloadTask;
import com.evvenix.download.DownloadTaskManager;
import com.evvenix.task.BaseTask;
import com.evvenix.task.TaskListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoDownloadInfoDataManager implements TaskListener {
    private String TAG = VideoDownloadInfoDataManager.class.getSimpleName();

    /**
     * Keyed by mVideoId. Task callbacks and getDownloadInfoByVideoId read only from here, so a
     * record missing from this map never receives task updates.
     */
    private Map<String, VideoDownloadInfo> urlDownloadCache = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private List<VideoDownloadInfo> downloads = new ArrayList<VideoDownloadInfo>(); //所有缓存数据
    /**
     * Each map holds the same objects as its list. The map check is what keeps a video from being
     * added to its list twice.
     */
    private Map<String, VideoDownloadInfo> downloaded = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private List<VideoDownloadInfo> downloadedList = Collections.synchronizedList(new ArrayList<VideoDownloadInfo>());
    private Map<String, VideoDownloadInfo> downloading = new ConcurrentHashMap<String, VideoDownloadInfo>();
    private List<VideoDownloadInfo> downloadingList = Collections.synchronizedList(new ArrayList<VideoDownloadInfo>());

    /**
     * Each registered Handler receives one Message per notifyEvent call.
     */
    private ListenerList<Handler> downloadHandler = new ListenerList<Handler>();
    /**
     * Runs once, on its own thread, started by the constructor. A file or directory in videoDir is
     * deleted only if its modification time is more than 518400000 ms (6 × 24 × 3600 × 1000) from
     * now and no stored record path starts with its absolute path. Every exception is swallowed: a
     * failure on one file moves on to the next, and a failure outside the loop ends the sweep
     * silently.
     */
    private Runnable cleanupCallable = new Runnable() {
        public void run() {
            try {
                long currentTime = System.currentTimeMillis();
                boolean needRemove = false;
                VideoDownloadInfo videos[] = null;
                File files[] = new File(AppConfig.videoDir).listFiles();
                if (files != null) {
                    // When the table returns null or no rows, nothing protects a file, so every
                    // old file qualifies for deletion.
                    videos = DownloadTable.queryAll();
                    File fileArray[] = files;
                    int fileCount = fileArray.length;
                    for (int index = 0; index < fileCount; index++) {
                        File file = fileArray[index];
                        // Because of abs(), a timestamp far in the future also counts as old.
                        if (Math.abs(file.lastModified() - currentTime) > 518400000L) { // 修改时间超过6天且没有下载记录引用的文件将被删除。
                            try {
                                if (videos != null && videos.length > 0) {
                                    VideoDownloadInfo infos[];
                                    int i = (infos = videos).length;
                                    for (int j = 0; j < i; j++) {
                                        VideoDownloadInfo video = infos[j];
                                        String path = video.getPath();
                                        // When needRemove becomes true, the file is treated as
                                        // referenced and kept. For example, a record path of
                                        // videoDir/abc/index.m3u8 keeps the directory
                                        // videoDir/abc.
                                        if (path.startsWith(file.getAbsolutePath())) {
                                            needRemove = true;
                                            break;
                                        }
                                    }

                                }
                                if (!needRemove) {
                                    if (file.isDirectory()) {
                                        deleteContents(file);
                                    } else {
                                        file.delete();
                                    }
                                } else {
                                    // Reset here so the result for this file does not carry over
                                    // to the next one.
                                    needRemove = false;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Runs only for mInstance. Records are loaded before the sweep thread starts, but the sweep
     * reads DownloadTable itself rather than these lists.
     */
    private VideoDownloadInfoDataManager(String id) {
        loadDownloadInfo();

        new Thread(cleanupCallable).start();
    }

    /**
     * Each stored record becomes reachable by id and appears once in downloads (by equals). It
     * gets this manager as its task observer and lands in the downloaded or downloading group for
     * its state.
     */
    private synchronized void loadDownloadInfo() {
        VideoDownloadInfo videos[] = DownloadTable.queryAll();
        if (videos != null && videos.length > 0) {
            VideoDownloadInfo infos[];
            int i = (infos = videos).length;
            for (int j = 0; j < i; j++) {
                VideoDownloadInfo video = infos[j];
                if (video != null && video.mState == 0)
                    video.mState = 0;
                if (video != null) {
                    DebugLog.e(TAG, "loadDownloadInfo info.downloadsize=" + video.mDownloadSize + "name="
                            + video.mName);
                    urlDownloadCache.put(video.mVideoId, video);
                    if (!downloads.contains(video)) {
                        downloads.add(video);
                    }
                    DownloadTaskManager.addTaskObserver(video.mVideoId, this);
                    updateLoadedAndLoadingMapInfo(video);
                }
            }
        }
    }

    /**
     * Works depth-first, removing a subdirectory's children before the subdirectory itself,
     * because a non-empty directory cannot be deleted. When listFiles returns null the path is not
     * a listable directory, so it is deleted directly. Failed deletes are ignored.
     */
    public static void deleteContents(File dir) throws IOException {
        File files[] = dir.listFiles();
        if (files == null) {
            dir.delete();
        } else {
            File children[] = files;
            int count = children.length;
            for (int index = 0; index < count; index++) {
                File file = children[index];
                if (file.isDirectory())
                    deleteContents(file);
                if (!file.delete()) {
                }
            }

            dir.delete();
        }
    }

    private static final int SPEED_INTERVAL = 1000; //每隔SPEED_INTERVAL时间计算一次速度。

    /**
     * States 3, 999 and 11 put the record in the downloaded group; any other state puts it in the
     * downloading group. Only the map checks prevent duplicates, so each list must change together
     * with its map. In the finished branch, every downloadedList entry with the same id is removed
     * from downloadingList by equals, which clears the entry that loading or addDownloadInfo
     * placed there.
     */
    private void updateLoadedAndLoadingMapInfo(VideoDownloadInfo video) {
        String CurrentVideoId = video.mVideoId;
        if (video.getmState() == 3 || video.getmState() == 999 || video.getmState() == 11) {
            if (!downloaded.containsKey(CurrentVideoId)) {
                downloaded.put(CurrentVideoId, video);
                // Inserting at index 0 keeps the most recently finished video first.
                downloadedList.add(0, video);
            }
            downloading.remove(video.mVideoId);
            if (downloadedList.size() > 0) {
                for (int i = 0; i < downloadedList.size(); i++) {
                    if (video.mVideoId.equals(downloadedList.get(i).mVideoId)) {
                        downloadingList.remove(downloadedList.get(i));
                    }
                }
            }
        } else {
            downloaded.remove(CurrentVideoId);
            downloadedList.remove(video);
            if (!downloading.containsKey(CurrentVideoId)) {
                downloading.put(CurrentVideoId, video);
                downloadingList.add(video);
            }
        }
    }

    /**
     * A new record (judged by equals on downloads) goes straight into the downloading group before
     * updateLoadedAndLoadingMapInfo runs. For a state that is not finished, that call then adds
     * nothing; for a finished state, it moves the record to the downloaded group. A known record
     * keeps its existing list objects but they take the new mVideoUrl. The cache and downloading
     * map entries are replaced with the passed object, and the row is inserted into the table
     * again.
     */
    public void addDownloadInfo(VideoDownloadInfo video) {
        if (video != null) {
            if (!downloads.contains(video)) {
                urlDownloadCache.put(video.mVideoId, video);
                downloads.add(video);

                downloadingList.add(video);
                downloading.put(video.mVideoId, video);

                DownloadTable.insertRecord(video);

                DownloadTaskManager.addTaskObserver(video.mVideoId, this);
                updateLoadedAndLoadingMapInfo(video);
            } else {
                urlDownloadCache.put(video.mVideoId, video);

                if (downloads.size() > 0) {
                    for (int i = 0; i < downloads.size(); i++) {
                        if (video.mVideoId.equals(downloads.get(i).mVideoId)) {
                            downloads.get(i).mVideoUrl = video.mVideoUrl;
                        }
                    }
                }
                if (downloadingList.size() > 0) {
                    for (int i = 0; i < downloadingList.size(); i++) {
                        if (video.mVideoId.equals(downloadingList.get(i).mVideoId)) {
                            downloadingList.get(i).mVideoUrl = video.mVideoUrl;
                        }
                    }
                }
                downloading.put(video.mVideoId, video);

                DownloadTable.insertRecord(video);

                DownloadTaskManager.addTaskObserver(video.mVideoId, this);
                updateLoadedAndLoadingMapInfo(video);
            }
        }
    }

    // 只加入列表并入库，不注册任务监听
    public void addDownloadInfo2(VideoDownloadInfo video) {
        // There is no duplicate check and no cache or map entry, so getDownloadInfoByVideoId and
        // the task callbacks do not see this record until updateDownloadInfo2 or addDownloadInfo
        // is called for it.
        if (video != null) {
            downloads.add(video);
            downloadingList.add(video);
            DownloadTable.insertRecord(video);
        }
    }

    // 更新已有记录的下载地址并注册任务监听
    public void updateDownloadInfo2(VideoDownloadInfo video) {
        // Matches the known-record branch of addDownloadInfo but does not write to DownloadTable.
        // It pairs with addDownloadInfo2, which already inserted the row.
        if (video != null) {
            urlDownloadCache.put(video.mVideoId, video);
            if (downloads.size() > 0) {
                for (int i = 0; i < downloads.size(); i++) {
                    if (video.mVideoId.equals(downloads.get(i).mVideoId)) {
                        downloads.get(i).mVideoUrl = video.mVideoUrl;
                    }
                }
            }
            if (downloadingList.size() > 0) {
                for (int i = 0; i < downloadingList.size(); i++) {
                    if (video.mVideoId.equals(downloadingList.get(i).mVideoId)) {
                        downloadingList.get(i).mVideoUrl = video.mVideoUrl;
                    }
                }
            }
            downloading.put(video.mVideoId, video);
            DownloadTaskManager.addTaskObserver(video.mVideoId, this);
            updateLoadedAndLoadingMapInfo(video);
        }
    }

    /**
     * Counts records in state 1 or 0 across the whole downloads list, not the downloading group.
     */
    public int getDownloadingTaskCount() {
        int count = 0;
        if (downloads != null) {
            VideoDownloadInfo video;
            for (Iterator<VideoDownloadInfo> i = downloads.iterator(); i.hasNext(); ) {
                video = i.next();
                if (video.getmState() == 1 || video.getmState() == 0) {
                    count++;
                }

            }
        }
        return count;
    }

    public int getAllDownloadTaskCount() {
        return downloads.size();
    }

    /**
     * Returns the first record in state 1 in insertion order, or null when there is none.
     */
    public VideoDownloadInfo getDownloadingInfo() {
        if (downloads != null) {
            VideoDownloadInfo video;
            for (Iterator<VideoDownloadInfo> i = downloads.iterator(); i.hasNext(); ) {
                video = i.next();
                if (video.getmState() == 1) {
                    return video;
                }
            }
        }
        return null;
    }

    /**
     * Only the three lists are pruned; urlDownloadCache and both id maps keep the object. The
     * state is set to 999 before notifying so receivers see it. Because notifyEvent is called with
     * 0 and 0, it also sets the record's sizes to 0. The table row is deleted last.
     */
    public synchronized void removeDownloadInfo(VideoDownloadInfo video) {
        if (video != null) {
            downloadedList.remove(video);
            downloadingList.remove(video);
            downloads.remove(video);
            video.mState = 999;
            notifyEvent(1101, 0, 0, video);
            DownloadTable.deleteByVideoId(video.mVideoId);
        }
    }

    /**
     * Copies URL, sizes, quality and flag from the passed object into every list entry with the
     * same id, which may be different objects. The table is saved before notifyEvent. Its 0 and 0
     * arguments then zero the sizes of the passed object only, after the save has already run.
     */
    public synchronized void resetDownloadInfo(VideoDownloadInfo video) {
        if (video != null) {
            for (int i = 0; i < downloadingList.size(); i++) {
                if (downloadingList.get(i).mVideoId.equals(video.mVideoId)) {
                    downloadingList.get(i).setURL(video.getURL());
                    downloadingList.get(i).setmTotalSize(video.mTotalSize);
                    downloadingList.get(i).setdlSize(video.mDownloadSize);
                    downloadingList.get(i).setQuality(video.getQuality());
                    downloadingList.get(i).setmFlag(video.mFlag);
                }
            }

            for (int i = 0; i < downloads.size(); i++) {
                if (downloads.get(i).mVideoId.equals(video.mVideoId)) {
                    downloads.get(i).setURL(video.getURL());
                    downloads.get(i).setmTotalSize(video.mTotalSize);
                    downloads.get(i).setdlSize(video.mDownloadSize);
                    downloads.get(i).setQuality(video.getQuality());
                    downloads.get(i).setmFlag(video.mFlag);
                }
            }
            DownloadTable.save(video);
            video.mState = 999;
            notifyEvent(1101, 0, 0, video);
        }

    }

    /**
     * Null is ignored, which lets onTaskProgress call this even when no record was found.
     */
    public void updateDownloadInfo(VideoDownloadInfo video) {
        if (video != null) {
            DownloadStore.getInstance().update(video);
        }
    }

    /**
     * A null or empty id returns false without querying DownloadStore.
     */
    public boolean isDownloadedByVideoId(String videoId) {
        boolean flag = false;
        if (!TextUtils.isEmpty(videoId)) {
            boolean b = DownloadStore.getInstance().exists(videoId);
            flag = b;
        }
        return flag;
    }

    /**
     * Returns null for an unknown id. A null id throws, because ConcurrentHashMap rejects null
     * keys.
     */
    public VideoDownloadInfo getDownloadInfoByVideoId(String videoId) {
        VideoDownloadInfo info = urlDownloadCache.get(videoId);
        return info;
    }

    public static final VideoDownloadInfoDataManager getInstance() {
        return mInstance;
    }

    /**
     * Built during class initialisation. Instance field initialisers run before the constructor
     * body, so the lists and maps exist when records are loaded.
     */
    private static final VideoDownloadInfoDataManager mInstance = new VideoDownloadInfoDataManager("1");

    /**
     * Returns a copy of the list, so callers can iterate while records are added. The records
     * inside are still the shared objects.
     */
    public List<VideoDownloadInfo> getAllDownload() {
        return new ArrayList(downloads);
    }

    /**
     * Creates an empty manager that neither loads records nor starts the sweep; only getInstance
     * returns the loaded one.
     */
    public VideoDownloadInfoDataManager() {
    }

    public void regHandler(Handler handler) {
        if (handler == null) {
            return;
        }
        // Prevents duplicate registration, so a Handler gets one Message per event.
        if (!downloadHandler.contains(handler)) {
            downloadHandler.add(handler);
        }
    }

    public void unRegHandler(Handler handler) {
        if (handler == null) {
            return;
        } else {
            downloadHandler.remove(handler);
            return;
        }
    }

    public void refreshDownloadInfoState() {
    }

    /**
     * Changes only the in-memory state: no Message is sent, nothing is persisted, and unknown ids
     * are ignored.
     */
    public void updateState(String id, int state) {
        VideoDownloadInfo videoDownloadInfo = urlDownloadCache.get(id);
        if (videoDownloadInfo != null && videoDownloadInfo.getmState() != state) {
            videoDownloadInfo.setState(state);
        }
    }

    /**
     * The sizes are written onto the record before sending, and every Handler gets the same record
     * object in msg.obj, so a receiver sees any later changes to it. Callers cast long byte counts
     * to int, so sizes beyond Integer.MAX_VALUE (about 2 GiB) arrive wrapped.
     */
    public void notifyEvent(int action, int totalSize, int downloadSize, final VideoDownloadInfo videoDownloadInfo) {
        if (videoDownloadInfo == null) {
            return;
        }
        videoDownloadInfo.mDownloadSize = downloadSize;
        videoDownloadInfo.mTotalSize = totalSize;

        for (Iterator iterator = downloadHandler.iterator(); iterator.hasNext(); ) {
            Handler handler = (Handler) iterator.next();
            if (handler != null) {
                // Message.obtain(handler) sets the target, so sendMessage delivers the Message on
                // that Handler's thread.
                Message msg = Message.obtain(handler);
                msg.what = action;
                msg.arg1 = totalSize;
                msg.arg2 = downloadSize;
                msg.obj = videoDownloadInfo;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onTaskCreated(BaseTask task) {
        DownloadTask dtask = (DownloadTask) task;
        // The task URL is the lookup key into urlDownloadCache, which is filled under mVideoId.
        VideoDownloadInfo video = getDownloadInfoByVideoId(task.getUrl());
        if (video != null) {
            video.mState = 0;
            video.mPath = dtask.getPath();
            notifyEvent(1101, (int) dtask.getTotalBytes(), (int) dtask.getDownloadedBytes(), video);
            // The M3U8 content is stored after the notification, so receivers of that Message
            // still see the previous mM3u8FileStr.
            video.mM3u8FileStr = ((DownloadTask) task).getM3u8Content();
            updateDownloadInfo(video);

        }
    }

    @Override
    public void onTaskStarted(BaseTask task) {
        DownloadTask dtask = (DownloadTask) task;
        VideoDownloadInfo video = getDownloadInfoByVideoId(task.getUrl());
        if (video != null) {
            // Resets the speed baseline so the first cacluateSpeed call measures from the start of
            // this run.
            video.mState = 1;
            video.mStarttime = System.currentTimeMillis();
            video.lastTime = video.mStarttime;
            video.lastDownloadSize = video.mDownloadSize;
            notifyEvent(1101, (int) dtask.getTotalBytes(), (int) dtask.getDownloadedBytes(), video);
        }
    }

    @Override
    public void onTaskProgress(BaseTask task) {
        DownloadTask dtask = (DownloadTask) task;
        VideoDownloadInfo video = getDownloadInfoByVideoId(task.getUrl());
        if (video != null) {
            // Re-applies the group placement on every progress tick.
            updateLoadedAndLoadingMapInfo(video);
            // Runs before notifyEvent below, so it measures with the size written by the previous
            // notification.
            cacluateSpeed(video);
            try {
                if (dtask.tsList != null && dtask.tsList.size() > 0 && dtask.pendingList != null
                        && dtask.pendingList.size() > 0) {
                    // 下载M3U8文件的总片数
                    video.downloadM3u8FileCount = dtask.tsList.size();
                    video.mParseType = String.valueOf(dtask.getParseType());
                    // Number of segments already fetched: for example, 10 in tsList and 4 pending
                    // gives index 6. Once pendingList is empty these fields stop changing.
                    video.currentDownloadM3u8Index = dtask.tsList.size() - dtask.pendingList.size();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For a record not yet in state 1, a 1101 Message with the new state is sent first,
            // then the 1100 progress Message.
            if (video.mState != 1) {
                video.mState = 1;
                notifyEvent(1101, (int) dtask.getTotalBytes(), (int) dtask.getDownloadedBytes(), video);
            }
            notifyEvent(1100, (int) dtask.getTotalBytes(), (int) dtask.getDownloadedBytes(), video);

        } // end video != null
        updateDownloadInfo(video);
    }

    // 计算下载速度
    private void cacluateSpeed(final VideoDownloadInfo info) {
        // Recomputes at most once per SPEED_INTERVAL. Example: 400000 more bytes after 2000 ms
        // gives 400000 * 1000 / 2000 = 200000 bytes per second. A negative result, from the size
        // dropping, keeps the old speed but still moves the baseline.
        long curTime = System.currentTimeMillis();
        long diffTime = curTime - info.lastTime;
        if (diffTime >= SPEED_INTERVAL) {
            long curSpeed = (info.mDownloadSize - info.lastDownloadSize) * 1000 / diffTime;
            if (curSpeed >= 0) {
                info.curSpeed = curSpeed;
            }
            info.lastTime = curTime;
            info.lastDownloadSize = info.mDownloadSize;
        }

    }

    @Override
    public void onTaskCompleted(BaseTask task) {
        VideoDownloadInfo videoDownloadInfo = getDownloadInfoByVideoId(task.getUrl());
        if (videoDownloadInfo != null) {
            // State 3 must be set before updateLoadedAndLoadingMapInfo below, so the record moves
            // to the downloaded group.
            videoDownloadInfo.mState = 3;
            // Marks the read-status key "video_status_" followed by the video id.
            ReadStatusDao.markReadAlternate(AppContext.getInstance().getContext(), "video_status_" + videoDownloadInfo.getmVideoId());
            DownloadTask dtask = (DownloadTask) task;
            // The 1100 Message carries the final sizes. onFinish then sends 1101 after the record
            // has been persisted and regrouped.
            notifyEvent(1100, (int) dtask.getTotalBytes(), (int) dtask.getDownloadedBytes(), videoDownloadInfo);
            videoDownloadInfo.mM3u8FileStr = ((DownloadTask) task).getM3u8Content();
            DebugLog.e(TAG, "[DownloadManager] onTaskCompleted() mM3u8FileStr= " + videoDownloadInfo.mM3u8FileStr);
            DebugLog.e(TAG, "[DownloadManager] onTaskCompleted() videoid= " + videoDownloadInfo.mVideoId
                    + "id" + videoDownloadInfo.mId);

            // 更新下载信息
            updateDownloadInfo(videoDownloadInfo);
            // 更新内存中状态
            updateLoadedAndLoadingMapInfo(videoDownloadInfo);

            DebugLog.e(TAG, "[DownloadManager] onTaskCompleted() state= " + videoDownloadInfo.mState);
            onFinish(videoDownloadInfo, (DownloadTask) task);

            if (videoDownloadInfo.isM3u8Download()) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                    }
                }).start();
            }
        }
    }

    /**
     * Sends the 1101 state Message for a completed task with the task's final sizes.
     */
    private void onFinish(VideoDownloadInfo videoDownloadInfo, DownloadTask task) {
        notifyEvent(1101, (int) task.getTotalBytes(), (int) task.getDownloadedBytes(), videoDownloadInfo);
    }

    @Override
    public void onTaskFailed(BaseTask task) {
        VideoDownloadInfo video = getDownloadInfoByVideoId(task.getUrl());
        if (video != null) {
            // Task status 4 or 5 gives record state 4; status 6 or 7 gives state 2. Any other
            // status leaves the state unchanged.
            if ((task.status == 5 || task.status == 4)) {
                video.mState = 4;
            } else if (task.status == 7) {
                video.mState = 2;
            } else if (task.status == 6) {
                video.mState = 2;
            }
            video.mM3u8FileStr = ((DownloadTask) task).getM3u8Content();
            DownloadTask dtask = (DownloadTask) task;
            // Unlike onTaskCompleted, the group placement is not recomputed here.
            updateDownloadInfo(video);
            notifyEvent(1101, (int) dtask.getTotalBytes(), (int) dtask.getDownloadedBytes(), video);
        }
    }

    @Override
    public void onTaskExtEvent(BaseTask task) {
    }

    /**
     * Returns a copy, newest finished first; getDownloading returns a copy in the order records
     * were added.
     */
    public List<VideoDownloadInfo> getDownloaded() {
        return new ArrayList(downloadedList);
    }

    public List<VideoDownloadInfo> getDownloading() {
        return new ArrayList(downloadingList);
    }

}
