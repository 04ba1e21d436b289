/*
 * Task contract with a variadic onStart returning an Object, plus complete, pause, stop and
 * continue callbacks.
 */
package com.wf.wfHouse.common.threadpool;

public interface ITaskRunnable {

    Object onStart(Object... params);

    void onComplete(Object object, final TaskThread currentTaskThread);

    void onPause(String actionName);

    void onStop(String actionName);

    void onContinue(String actionName);
}
