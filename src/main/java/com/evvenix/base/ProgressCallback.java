/*
 * Callback with start, progress (current and total as ints) and finish notifications.
 */
package com.evvenix.base;

public interface ProgressCallback {

	public void onStart();

	public void onProgress(int progress, int total);

	public void onFinish();

}
