/*
 * Callback told when a task thread finishes, with an integer result.
 */
package com.wf.wfHouse.common.threadpool;

public interface INotificationListener {

    void onFinishTask(TaskThread finishedTaskThread, int result);
}
