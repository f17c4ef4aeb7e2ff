/*
 * Shared state and observer handling for network tasks run as a Runnable. Subclasses implement
 * doWork and run and drive status, progress and resultCode, while this class holds the request,
 * body and connector and tells registered TaskListeners about status changes. Registration goes
 * through a read-write lock. Each notification copies the list under the read lock and then calls
 * the listeners outside it, so a listener can add or remove observers inside a callback. Flags
 * form a bit set, and the size helpers add up header and body lengths.
 */
package com.evvenix.task;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.VideoParseBean;
import com.evvenix.component.utils.DebugLog;
import com.evvenix.net.http.request.Connector;
import com.evvenix.net.http.request.HttpRequest;
import com.evvenix.net.http.request.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseTask implements Runnable {

	private static final String TAG = "Task";

	public static final int TIMEOUT_MILLIS = 300;

	private static final String DEFAULT_VALUE = "";

	public static final byte STATE_NONE = -1;
	public static final byte STATE_UNKNOWN = -1;

	public static final byte MODE_SINGLE = 1;
	public static final byte MODE_MULTI = 1;
	public static final byte TYPE_LOW = 0;
	public static final int TYPE_MEDIUM = 2;
	public static final byte TYPE_HIGH = 3;

	/*
	 * Task state machine
	 */
	public static final byte STATE_CREATED = 0;
	public static final byte STATE_STARTED = 1;
	public static final byte STATE_PROGRESS = 2;
	public static final byte STATE_COMPLETED = 3;
	public static final byte STATE_FAILED = 4;
	public static final byte STATE_CANCELLED = 5;
	public static final byte STATE_PAUSED = 6;
	public static final byte STATE_RETRYING = 7;
	public static final byte STATE_ABORTED = 8;

	public static final byte STATE_ACTIVE = 1;

	/**
	 * The leading zeros make these octal literals, but single digits below 8 keep their decimal
	 * values, so the flags are the bits 1, 2 and 4.
	 */
	public static final byte FLAG_RETRY = 02;
	public static final byte FLAG_RESUME = 01;
	public static final byte FLAG_CANCEL = 04;

	public String url;
	protected int totalLength;
	private int retryCount;

	protected int timeout = 30000;

	public int flags = 0;

	/**
	 * Stays -1 until a subclass records a result.
	 */
	protected int resultCode = -1;

	private boolean paused = false;

	public byte status = STATE_CREATED;

	protected boolean cancelled = false;

	/** Task 对应的 HttpRequest */
	protected HttpRequest httpRequest;

	/** Task body */
	protected RequestBody body;

	/**
	 * Created lazily by the first addObserver call. While it is null, notifications return early.
	 */
	protected List<TaskListener> observers;

	protected int progress;
	protected Connector connector;

	public byte priority;
	private int contentLength;

	private boolean offline = false;

	private ReadWriteLock lock = new ReentrantReadWriteLock();

	public abstract void doWork();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte getStatus() {
		return status;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public HttpRequest getHttpRequest() {
		return httpRequest;
	}

	public RequestBody getBody() {
		return body;
	}

	/**
	 * contentLength comes from the current connector, not from the new body, and becomes 0 when
	 * there is no connector.
	 */
	public void setBody(RequestBody body) {
		this.body = body;
		if (this.connector != null) {
			this.contentLength = this.connector.getContentLength();
		} else {
			this.contentLength = 0;
		}
	}

	/**
	 * Flags are combined bitwise; FLAG_RESUME (1), FLAG_RETRY (2) and FLAG_CANCEL (4) each hold a
	 * bit of their own.
	 */
	public void addFlags(int flag) {
		flags |= flag;
	}

	/**
	 * Example: with flags 5 (RESUME|CANCEL), removeFlags(FLAG_RESUME) leaves 4.
	 */
	public void removeFlags(int flag) {
		flags &= ~flag;
	}

	/**
	 * Returns true if any bit of the mask is set, so hasFlag(FLAG_RETRY | FLAG_CANCEL) is true
	 * when flags is 4.
	 */
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	/**
	 * A missing request or body counts as 0. For example, a header of 200 and a body of 1024 give
	 * 1224.
	 */
	public int getTotalSize() {
		int len = 0;
		if (this.httpRequest != null) {
			len += this.httpRequest.getHeaderLength();
		}
		if (this.body != null) {
			len += this.body.getLength();
		}

		return len;
	}

	public int getContentLength() {
		return this.contentLength;
	}

	public Connector getConnector() {
		return this.connector;
	}

	public String getTag() {
		return DEFAULT_VALUE;
	}

	public String getDescription() {
		return DEFAULT_VALUE;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Setting the field to null makes a second call do nothing.
	 */
	protected void closeConnector() {
		if (connector != null) {
			connector.close();
			connector = null;
		}
	}

	/**
	 * 按当前状态通知观察者
	 */
	protected void notifyCurrentStatus() {
		notifyObservers(this.status);
	}

	/**
	 * 触发扩展事件
	 */
	public void notifyExtEvent() {
		if (this.observers != null) {
			List<TaskListener> lsts = copyObservers();
			for (TaskListener listener : lsts) {
				listener.onTaskExtEvent(this);
			}
		}
	}

	/**
	 * If the copy fails, the error is logged and an empty list is returned, so callers never get
	 * null.
	 */
	private ArrayList<TaskListener> copyObservers() {
		ArrayList<TaskListener> list = null;

		try {
			lock.readLock().lock();
			list = new ArrayList<TaskListener>(this.observers);
		} catch (Exception e) {
			DebugLog.e(TAG, e.getMessage(), e);
		} finally {
			lock.readLock().unlock();
		}

		if (list == null) {
			list = new ArrayList<TaskListener>();
		}
		return list;
	}

	/**
	 * 触发扩展事件, 与 notifyExtEvent 功能一样
	 */
	public void dispatchExtEvent() {
		if (this.observers != null) {
			List<TaskListener> lsts = copyObservers();// 1. 复制 listeners
			for (TaskListener listener : lsts) {
				listener.onTaskExtEvent(this);
			}
		}
	}

	/**
	 * An exception from any listener is caught and logged, and the listeners after it in the list
	 * are skipped for this event.
	 */
	protected void notifyObservers(int event) {
		if (this.observers == null)
			return;

		try {
			DebugLog.e(TAG, "[Task] observer 通知 : " + event);
			ArrayList<TaskListener> lsts = copyObservers();// 1. 复制 listeners
			switch (event) {
			case STATE_CREATED:
				for (TaskListener listener : lsts) {
					listener.onTaskCreated(this);
				}
				break;
			case STATE_STARTED:
				for (TaskListener listener : lsts) {
					listener.onTaskStarted(this);
				}
				break;
			case STATE_PROGRESS:
				for (TaskListener listener : lsts) {
					listener.onTaskProgress(this);
				}
				break;
			case STATE_COMPLETED:
				for (TaskListener listener : lsts) {
					listener.onTaskCompleted(this);
				}
				break;
			case STATE_FAILED:
			case STATE_CANCELLED:
				for (TaskListener listener : lsts) {
					listener.onTaskFailed(this);
				}
				break;
			// Paused and retrying are also reported through onTaskFailed; for example, status 6
			// reaches onTaskFailed.
			case STATE_PAUSED:
			case STATE_RETRYING:
				for (TaskListener listener : lsts) {
					listener.onTaskFailed(this);
				}
				break;
			// STATE_ABORTED (8) and any other value notify no one.
			default:
				break;
			}
		} catch (Exception e) {
			DebugLog.e(TAG, e.getMessage(), e);
		}
	}

	public void addObserver(TaskListener observer) {
		if (observer == null)
			return;

		try {
			lock.writeLock().lock();
			{
				if (this.observers == null) {
					this.observers = new ArrayList<TaskListener>(3);
				}

				// Duplicates are detected by identity, so an equal but distinct listener is still
				// added.
				for (TaskListener listener : this.observers) {
					if (listener == observer) {
						// already registered
						return;
					}
				}

				this.observers.add(observer);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, e.getMessage(), e);
		} finally {
			lock.writeLock().unlock();
		}
	}

	/**
	 * Removal uses equals and removes only the first match. Removing an observer that was never
	 * added does nothing.
	 */
	public void removeObserver(TaskListener observer) {
		if (this.observers == null)
			return;
		try {
			lock.writeLock().lock();
			{
				this.observers.remove(observer);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, e.getMessage(), e);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTotalLength() {
		return totalLength;
	}

	/**
	 * Requires httpRequest to be set; otherwise this call throws a NullPointerException.
	 */
	public void sendCloseHeader() {
		this.httpRequest.addHeader("Connection", "Close");
	}

	/**
	 * 将 json 字符串解析为 VideoParseBean, 失败时返回 null
	 */
	protected VideoParseBean parseJson(String jsonResult, Class<?> templatedClazz) {
		// Any parse error, or a target class that is not a VideoParseBean, ends in the catch
		// block, so the result is null.
		VideoParseBean vpb = null;
		try {
			vpb = (VideoParseBean)JSON.parseObject(jsonResult, templatedClazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vpb;
	}
}
