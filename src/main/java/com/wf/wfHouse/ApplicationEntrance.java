/*
 * Sets up app-wide services once per process and then tracks live activities. onCreate stores the
 * instance, starts the toast and the crash handler, and hands the crash handler a sender that
 * posts each stored crash file to the API host. It then starts push and sets the user agent that
 * every later request sends. After that, the lifecycle callback adds each activity as it is
 * created and removes it when it is destroyed.
 */
package com.wf.wfHouse;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.wf.wfHouse.common.threadpool.CrashHandler;
import com.wf.wfHouse.common.utils.OkHttpUtils;
import com.wf.wfHouse.common.web.api.APIProvider;
import com.wf.wfHouse.common.web.api.HttpUtil;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.system.utils.UserAgentUtils;
import com.wf.wfHouse.thirdpart.push.PushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app: sets up the toast, crash reports (sending those left by earlier crashes) and push, and keeps the stack of open activities.
 */
public class ApplicationEntrance extends Application {
    /**
     * Set in onCreate; null until the platform has created the application.
     */
    private static ApplicationEntrance sInstance;
    /**
     * Activities in creation order, so the last one is the newest still alive; the callbacks below
     * keep the list current.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static ApplicationEntrance getInstance() {
        return sInstance;
    }

    /**
     * The activity opened last that is still alive, or null.
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Toaster.init(this, R.layout.view_toast, R.id.tv_message);
        CrashHandler.getInstance().init(this);
        // Sends the reports that earlier crashes left to the API host.
        final String crashReportUrl = APIProvider.getApiHost() + "app/crashReport";
        CrashHandler.getInstance().startSendCrashReportTask(new CrashHandler.SendCrashReportTask() {
            @Override
            public boolean sendCrashFile(File crashFile) {
                // Blocks until the server answers and reports true only for code "0"; the result
                // goes back to the crash handler.
                return OkHttpUtils.getInstance().postFile(crashReportUrl, crashFile);
            }
        });
        PushManager.init(this);
        // OkHttpUtils sends this value as the User-Agent header of every request.
        HttpUtil.useragent = UserAgentUtils.getUserAgent(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
