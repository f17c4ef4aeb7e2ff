package com.evvenix.download.core;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.task.TaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The download engine: the video download tasks by video id, run a few at a time on a thread pool,
 * with pause, resume and delete. A task that fails leaves the engine, so starting it again builds
 * a new one that goes on from the files already there.
 */
public class TaskManager {

	private static final String TAG = "TaskManager";
	private static final int MAX_RUNNING = 2;

	/** A task's state, as BaseTask's STATE_* values name them. */
	public enum TaskStatus {
		CREATED, STARTED, PROGRESS, COMPLETED, FAILED, CANCELLED, PAUSED, RETRYING, ABORTED
	}

	/** Told when a batch call is done, with the ids it was given. */
	public interface BatchCallback {
		void onBatchDone(ArrayList<Integer> taskIds);
	}

	private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
	private final Map<Integer, Future<?>> futures = new ConcurrentHashMap<Integer, Future<?>>();
	private final List<TaskListener> observers = new CopyOnWriteArrayList<TaskListener>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private ExecutorService executor;

	public void init() {
		executor = Executors.newFixedThreadPool(MAX_RUNNING);
	}

	/**
	 * Adds the download of url into savePath for the video fileName (its id), and starts it when
	 * start is true. threadNum is the caller's download kind; the kind is read from info.
	 */
	public DownloadTask addTask(String url, String fileName, String savePath, int threadNum, boolean start,
			long totalSize, VideoDownloadInfo info) {
		DownloadTask task = new DownloadTask(nextId.getAndIncrement(), url, fileName, savePath, totalSize, info);
		for (TaskListener observer : observers) {
			task.attach(observer);
		}
		tasks.put(fileName, task);
		task.publish(DownloadTask.STATE_CREATED);
		if (start) {
			submit(task);
		}
		return task;
	}

	/** Adds an observer to every task, now and later. */
	public void addTaskObserver(TaskListener observer) {
		if (observer == null) {
			return;
		}
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
		for (DownloadTask task : tasks.values()) {
			task.attach(observer);
		}
	}

	public DownloadTask getTask(String videoId) {
		return videoId == null ? null : tasks.get(videoId);
	}

	/** Pauses the task: a waiting one at once, a running one when its thread sees the request. */
	public void stopTask(int taskId) {
		DownloadTask task = findTask(taskId);
		if (task == null) {
			return;
		}
		task.requestStop();
		Future<?> future = futures.remove(taskId);
		if (future != null && future.cancel(false)) {
			task.publish(DownloadTask.STATE_PAUSED);
		}
	}

	/** Runs a paused, cancelled or retrying task again. */
	public void resumeTask(DownloadTask task) {
		if (task == null || task.getState() < DownloadTask.STATE_CANCELLED
				|| task.getState() > DownloadTask.STATE_RETRYING) {
			return;
		}
		task.prepareResume();
		submit(task);
	}

	public void startAllTasks() {
		for (DownloadTask task : tasks.values()) {
			resumeTask(task);
		}
	}

	public void pauseAllTasks() {
		for (DownloadTask task : tasks.values()) {
			int state = task.getState();
			if (state == DownloadTask.STATE_CREATED || state == DownloadTask.STATE_STARTED
					|| state == DownloadTask.STATE_PROGRESS) {
				stopTask(task.getTaskId());
			}
		}
	}

	/** Stops the task and drops it; with deleteFiles its folder goes too. */
	public boolean deleteTask(int taskId, boolean deleteFiles) {
		DownloadTask task = findTask(taskId);
		if (task == null) {
			return false;
		}
		Future<?> future = futures.remove(taskId);
		if (future != null) {
			future.cancel(false);
		}
		task.delete();
		tasks.remove(task.getUrl(), task);
		if (deleteFiles) {
			deleteDir(new File(task.getPath()));
		}
		return true;
	}

	public void deleteTasks(ArrayList<Integer> taskIds, boolean deleteFiles, BatchCallback callback) {
		for (Integer id : taskIds) {
			deleteTask(id, deleteFiles);
		}
		if (callback != null) {
			callback.onBatchDone(taskIds);
		}
	}

	public void startTasks(ArrayList<Integer> taskIds, boolean start, BatchCallback callback) {
		for (Integer id : taskIds) {
			resumeTask(findTask(id));
		}
		if (callback != null) {
			callback.onBatchDone(taskIds);
		}
	}

	/** A new task for the record's video, its address and folder. */
	public boolean createTask(VideoDownloadInfo info) {
		if (info == null) {
			return false;
		}
		return addTask(info.mVideoUrl, info.mVideoId, info.getPath(), info.mFlag, true, info.mTotalSize, info) != null;
	}

	private void submit(final DownloadTask task) {
		futures.put(task.getTaskId(), executor.submit(new Runnable() {
			@Override
			public void run() {
				task.run();
				futures.remove(task.getTaskId());
				if (task.getState() == DownloadTask.STATE_FAILED) {
					tasks.remove(task.getUrl(), task);
				}
			}
		}));
	}

	private DownloadTask findTask(int taskId) {
		for (DownloadTask task : tasks.values()) {
			if (task.getTaskId() == taskId) {
				return task;
			}
		}
		return null;
	}

	private static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file);
				} else if (!file.delete()) {
					DebugLog.e(TAG, "cannot delete " + file);
				}
			}
		}
		dir.delete();
	}
}
