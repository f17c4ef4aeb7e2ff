package com.vallenix.m3u8.task;

/**
 * OnFinishedListener
 */
public interface OnFinishedListener {
	/** 处理结束 */
	void onFinished();
}
