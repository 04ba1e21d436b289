/*
 * Nickname editing screen: on Save the trimmed input must be non-empty and is sent to the server.
 * After a successful reply it is written into the cached user so the profile tab shows it, then
 * the screen closes.
 */
package com.wf.wfHouse.module.mine.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.user.api.UserServiceApi;
import com.wf.wfHouse.module.user.entity.UserEntity;
import com.wf.wfHouse.module.user.utils.UserUtils;

import org.json.JSONObject;

public class ModifyNameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here because initViews looks its views up by id.
        setContentView(R.layout.activity_modify_name);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_save).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View view) {
                // Read at click time and trimmed, so whitespace-only input counts as empty; final
                // because the success callback reuses it.
                final String name = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    Toaster.toast("请输入您的昵称");
                    return;
                }
                UserServiceApi.modifyName(view.getContext(), name, new SimpleServerCallBack<JSONObject>() {
                    @Override
                    public void onSucceed(Context context, JSONObject json) {
                        Toaster.toast("修改成功");
                        UserEntity userInfo = UserUtils.getUserInfo(context);
                        // With no cached user only the server copy changes, and the profile tab
                        // keeps its old text.
                        if (userInfo != null) {
                            userInfo.setNickname(name);
                            UserUtils.saveUserInfo(context, userInfo);
                        }
                        // Closes only on success; on an error the screen stays open with the input
                        // kept.
                        finish();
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
