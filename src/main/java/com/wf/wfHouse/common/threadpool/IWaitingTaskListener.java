/*
 * Callback told when the thread pool starts a task that was waiting.
 */
package com.wf.wfHouse.common.threadpool;

public interface IWaitingTaskListener {

	void onWaitingTaskStartedByThreadPool(TaskThread startedTaskThread);
}
