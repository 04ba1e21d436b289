/*
 * Shows the account log-off screen, whose one throttled button calls UserServiceApi.logOff. On
 * success it clears the locally saved user, opens LoginActivity and closes itself; on error it
 * only shows the server's message.
 */
package com.wf.wfHouse.module.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.user.api.UserServiceApi;
import com.wf.wfHouse.module.user.utils.UserUtils;

import org.json.JSONObject;

/**
 * 注销界面
 */

public class LogOffActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_off);

        findViewById(R.id.tv_log_off).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View v) {
                // The throttled listener keeps rapid taps from sending several log-off requests.
                UserServiceApi.logOff(v.getContext(), new SimpleServerCallBack<JSONObject>() {
                    @Override
                    public void onSucceed(Context context, JSONObject data) {
                        Toaster.toast("注销成功");
                        // Saved user data is cleared before the login screen starts, so
                        // LoginActivity does not see the old user; finish then drops this screen
                        // from the back stack.
                        UserUtils.clearUserInfo(context);
                        LogOffActivity.this.startActivity(new Intent(context, LoginActivity.class));
                        LogOffActivity.this.finish();
                    }

                    @Override
                    public void onError(Context context, String code, String msg) {
                        Toaster.toast(msg);
                    }
                });
            }
        });
    }
}
