package com.wf.wfHouse.common.threadpool;

import android.os.Handler;
import android.os.Looper;

/**
 * doInBackground runs on a TaskThread; onPostExecute then runs on the main thread with its result,
 * or with null and the error message when it threw.
 */
public abstract class PlusAsyncTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract Object doInBackground(Object... params);

    public void onPostExecute(Object result, String errorInfo) {
    }

    public void execute(Object... params) {
        new TaskThread(new ATaskRunnable() {
            private String mError;

            @Override
            public Object onStart(Object... p) {
                try {
                    return doInBackground(p);
                } catch (Exception e) {
                    mError = String.valueOf(e.getMessage());
                    return null;
                }
            }

            @Override
            public void onComplete(final Object object, TaskThread currentTaskThread) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(object, mError);
                    }
                });
            }
        }, null, params).start();
    }
}
