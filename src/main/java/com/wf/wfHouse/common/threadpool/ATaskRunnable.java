/*
 * Base for ITaskRunnable where subclasses must supply onStart, while the complete, pause, stop and
 * continue callbacks default to doing nothing.
 */
package com.wf.wfHouse.common.threadpool;

public abstract class ATaskRunnable implements ITaskRunnable {

    @Override
    public abstract Object onStart(Object... params);

    @Override
    public void onComplete(Object object, final TaskThread currentTaskThread) {
    }

    @Override
    public void onPause(String actionName) {

    }

    @Override
    public void onStop(String actionName) {

    }

    @Override
    public void onContinue(String actionName) {

    }

}
