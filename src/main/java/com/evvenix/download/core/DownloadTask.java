package com.evvenix.download.core;

import com.evvenix.component.data.VideoDownloadInfo;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.component.utils.IoUtils;
import com.evvenix.task.BaseTask;
import com.evvenix.task.TaskConfig;
import com.evvenix.task.TaskListener;
import com.vallenix.m3u8.parse.MasterPlaylist;
import com.vallenix.m3u8.parse.MediaPlaylist;
import com.vallenix.m3u8.parse.PlaylistParser;
import com.vallenix.m3u8.parse.Segment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One video download of the engine, run on TaskManager's pool: an mp4 file saved as
 * {@code <savePath>/<videoId>}, or an m3u8 playlist (or a concat list of parts) whose segments are
 * saved beside a local {@code <savePath>/<videoId>.m3u8}. Its BaseTask url is the video id.
 */
public class DownloadTask extends BaseTask {

	private static final String TAG = "DownloadTask";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final long PROGRESS_INTERVAL = 300;

	private final int taskId;
	private final String downloadUrl;
	private final String savePath;
	private VideoDownloadInfo downloadInfo;
	private final boolean playlist;
	private final String parseType;

	private long totalBytes;
	private volatile long downloadedBytes;
	private String m3u8Content = "";
	private long lastProgressTime;

	/** Local names of every segment of the playlist, and of those not downloaded yet. */
	public List<String> tsList = new ArrayList<String>();
	public List<String> pendingList = new ArrayList<String>();

	private volatile boolean stopRequested;
	private volatile boolean deleted;
	private volatile HttpURLConnection connection;
	private volatile InputStream input;
	private volatile Thread worker;

	DownloadTask(int taskId, String downloadUrl, String videoId, String savePath, long totalSize, VideoDownloadInfo info) {
		this.taskId = taskId;
		this.url = videoId;
		this.downloadUrl = downloadUrl;
		this.savePath = savePath;
		this.totalBytes = totalSize;
		this.downloadInfo = info;
		this.playlist = info != null && info.isM3u8Download();
		this.parseType = info == null ? "0" : info.mParseType;
	}

	public int getTaskId() {
		return taskId;
	}

	public int getState() {
		return status;
	}

	public void setDownloadInfo(VideoDownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	public String getPath() {
		return savePath.endsWith("/") ? savePath : savePath + "/";
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public String getM3u8Content() {
		return m3u8Content;
	}

	public String getParseType() {
		return parseType;
	}

	@Override
	public void run() {
		worker = Thread.currentThread();
		try {
			doWork();
		} finally {
			synchronized (this) {
				worker = null;
				notifyAll();
			}
		}
	}

	@Override
	public void doWork() {
		if (stopRequested) {
			publish(STATE_PAUSED);
			return;
		}
		publish(STATE_STARTED);
		try {
			new File(savePath).mkdirs();
			if (playlist) {
				downloadPlaylist();
			} else {
				downloadFile(downloadUrl, new File(savePath, url));
				totalBytes = downloadedBytes;
			}
			if (stopRequested) {
				publish(STATE_PAUSED);
			} else {
				publish(STATE_PROGRESS);
				publish(STATE_COMPLETED);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "download " + url + " stopped: " + e, e);
			publish(stopRequested ? STATE_PAUSED : STATE_FAILED);
		}
	}

	/**
	 * Sets the state and tells the observers; a deleted task tells nobody.
	 */
	synchronized void publish(byte state) {
		status = state;
		if (!deleted) {
			notifyObservers(state);
		}
	}

	/**
	 * Adds an observer; one added after the task has moved on is told the current state at once, so
	 * a short download that ends before its observer arrives is not lost.
	 */
	synchronized void attach(TaskListener listener) {
		boolean known = observers != null && observers.contains(listener);
		addObserver(listener);
		if (known || deleted) {
			return;
		}
		switch (status) {
		case STATE_STARTED:
			listener.onTaskStarted(this);
			break;
		case STATE_PROGRESS:
			listener.onTaskProgress(this);
			break;
		case STATE_COMPLETED:
			listener.onTaskCompleted(this);
			break;
		case STATE_FAILED:
		case STATE_CANCELLED:
		case STATE_PAUSED:
		case STATE_RETRYING:
			listener.onTaskFailed(this);
			break;
		default:
			break;
		}
	}

	/** Asks a running task to stop; the open connection is closed so a blocked read ends. */
	void requestStop() {
		stopRequested = true;
		InputStream in = input;
		IoUtils.closeQuietly(in);
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}

	/** Stops the task for good and waits a little for its run to end; it reports nothing more. */
	void delete() {
		deleted = true;
		requestStop();
		awaitStoppedRun();
	}

	/**
	 * Makes a stopped task ready to run again, once the run it stopped has ended: a run still closing
	 * its connection would otherwise take the cleared stop request for a failure or a finish.
	 */
	void prepareResume() {
		awaitStoppedRun();
		stopRequested = false;
		publish(STATE_CREATED);
	}

	/** Waits at most 3 s for the run on another thread to end. */
	private synchronized void awaitStoppedRun() {
		long end = System.currentTimeMillis() + 3000;
		try {
			while (worker != null && worker != Thread.currentThread() && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void downloadPlaylist() throws Exception {
		MediaPlaylist media;
		if (downloadUrl.contains("index.concat")) {
			media = readConcat(downloadUrl);
		} else {
			media = PlaylistParser.parseMedia(downloadUrl);
			if (media.segments.isEmpty()) {
				MasterPlaylist master = PlaylistParser.parseMaster(downloadUrl);
				if (master.variants.isEmpty()) {
					throw new IOException("no segments in " + downloadUrl);
				}
				media = PlaylistParser.parseMedia(master.variants.get(0).uri.toString());
			}
		}
		List<URI> remote = new ArrayList<URI>();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < media.segments.size(); i++) {
			Segment segment = media.segments.get(i);
			String path = segment.uri.getPath() == null ? "" : segment.uri.getPath();
			int dot = path.lastIndexOf('.');
			String ext = dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot) : ".ts";
			remote.add(segment.uri);
			names.add(i + ext);
			segment.uri = URI.create(i + ext);
		}
		if (names.isEmpty()) {
			throw new IOException("no segments in " + downloadUrl);
		}
		media.endList = true;
		m3u8Content = media.toString();
		tsList = new ArrayList<String>(names);
		List<String> pending = new ArrayList<String>();
		long done = 0;
		for (String name : names) {
			File file = new File(savePath, name);
			if (file.isFile()) {
				done += file.length();
			} else {
				pending.add(name);
			}
		}
		pendingList = pending;
		downloadedBytes = done;
		totalBytes = 0;
		publish(STATE_PROGRESS);
		for (int i = 0; i < names.size() && !stopRequested; i++) {
			String name = names.get(i);
			if (!pendingList.contains(name)) {
				continue;
			}
			File part = new File(savePath, name + ".part");
			part.delete();
			downloadFile(remote.get(i).toString(), part);
			if (stopRequested) {
				return;
			}
			if (!part.renameTo(new File(savePath, name))) {
				throw new IOException("cannot rename " + part);
			}
			List<String> left = new ArrayList<String>(pendingList);
			left.remove(name);
			pendingList = left;
			publish(STATE_PROGRESS);
		}
		if (stopRequested) {
			return;
		}
		totalBytes = downloadedBytes;
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(savePath, url + ".m3u8")), "UTF-8");
		try {
			writer.write(m3u8Content);
		} finally {
			writer.close();
		}
	}

	/** The parts of a concat list ("file '<url>'" lines, each with an optional "duration"). */
	private MediaPlaylist readConcat(String path) throws IOException {
		MediaPlaylist media = new MediaPlaylist();
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			Segment segment = null;
			for (String line; (line = reader.readLine()) != null; ) {
				line = line.trim();
				if (line.startsWith("file ")) {
					segment = new Segment();
					segment.uri = URI.create(line.substring(5).trim().replace("'", ""));
					media.segments.add(segment);
				} else if (line.startsWith("duration ") && segment != null) {
					segment.duration = Double.parseDouble(line.substring(9).trim());
					media.targetDuration = Math.max(media.targetDuration, (int) Math.ceil(segment.duration));
				}
			}
		} finally {
			reader.close();
		}
		return media;
	}

	/**
	 * Fetches address into target, going on from what target holds already when the server answers
	 * a range request; counts every byte into downloadedBytes and reports progress now and then.
	 */
	private void downloadFile(String address, File target) throws IOException {
		long offset = target.isFile() ? target.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		connection = conn;
		InputStream in = null;
		OutputStream out = null;
		try {
			if (stopRequested) {
				return;
			}
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (offset > 0) {
				conn.setRequestProperty("Range", "bytes=" + offset + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && offset > 0) {
				if (!playlist) {
					downloadedBytes = offset;
				}
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for " + address);
			}
			boolean append = offset > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (!append && offset > 0 && !playlist) {
				downloadedBytes = 0;
			}
			if (!playlist) {
				long length = conn.getContentLength();
				totalBytes = length < 0 ? 0 : (append ? offset : 0) + length;
				downloadedBytes = append ? offset : 0;
			}
			in = conn.getInputStream();
			input = in;
			out = new FileOutputStream(target, append);
			byte[] buffer = new byte[TaskConfig.BUFFER_SIZE];
			for (int n; !stopRequested && (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				downloadedBytes += n;
				long now = System.currentTimeMillis();
				if (now - lastProgressTime >= PROGRESS_INTERVAL) {
					lastProgressTime = now;
					publish(STATE_PROGRESS);
				}
			}
		} catch (IOException e) {
			if (!stopRequested) {
				throw e;
			}
		} finally {
			connection = null;
			input = null;
			IoUtils.closeQuietly(out);
			IoUtils.closeQuietly(in);
			conn.disconnect();
		}
	}
}
