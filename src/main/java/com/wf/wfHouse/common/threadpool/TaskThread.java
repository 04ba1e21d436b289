package com.wf.wfHouse.common.threadpool;

/**
 * A thread that runs one ITaskRunnable: onStart with the given params off the calling thread, then
 * onComplete with its result, then tells the listener, if any, that it finished.
 */
public class TaskThread extends Thread {
    private final ITaskRunnable mRunnable;
    private final Object[] mParams;
    private final INotificationListener mListener;

    public TaskThread(ITaskRunnable runnable, INotificationListener listener, Object... params) {
        mRunnable = runnable;
        mListener = listener;
        mParams = params;
    }

    @Override
    public void run() {
        Object result = mRunnable.onStart(mParams);
        mRunnable.onComplete(result, this);
        if (mListener != null) {
            mListener.onFinishTask(this, 0);
        }
    }
}
