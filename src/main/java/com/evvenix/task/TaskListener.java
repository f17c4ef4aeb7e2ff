package com.evvenix.task;

/**
 * Callbacks are invoked on whatever thread calls the task's notify methods.
 */
public interface TaskListener {
	/**
	 * The task was created
	 */
	public void onTaskCreated(BaseTask task);

	/**
	 * The task execution started
	 */
	public void onTaskStarted(BaseTask task);

	/**
	 * Fired for STATE_PROGRESS.
	 */
	public void onTaskProgress(BaseTask task);

	/**
	 * Fired by notifyExtEvent and dispatchExtEvent.
	 */
	public void onTaskExtEvent(BaseTask task);

	/**
	 * The task was completed
	 */
	public void onTaskCompleted(BaseTask task);

	/**
	 * The task has failed
	 */
	public void onTaskFailed(BaseTask task);
}
