/*
 * Password change screen: on Save both trimmed fields must be filled and identical, then the first
 * is passed through UserUtils.encryptPassword and sent to the server. A successful reply closes
 * the screen, and an error shows the server message.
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
import com.wf.wfHouse.module.user.utils.UserUtils;

import org.json.JSONObject;

public class ModifyPassWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
    }

    @Override
    protected void initViews() {
        findViewById(R.id.rl_save).setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View view) {
                String passwordOne = ((EditText) findViewById(R.id.et_password_one)).getText().toString().trim();
                String passwordTwo = ((EditText) findViewById(R.id.et_password_two)).getText().toString().trim();
                // Because of trimming, a field of only spaces fails this check.
                if (TextUtils.isEmpty(passwordOne) || TextUtils.isEmpty(passwordTwo)) {
                    Toaster.toast("请输入密码并重复确认密码");
                    return;
                }
                // The comparison is exact and case-sensitive, e.g. "abc1" and "Abc1" are rejected
                // as different.
                if (!TextUtils.equals(passwordOne, passwordTwo)) {
                    Toaster.toast("密码输入不一致");
                    return;
                }
                // Only this encrypted value is passed to the request; the plain text stays in
                // local variables.
                String encryptP = UserUtils.encryptPassword(passwordOne);
                UserServiceApi.modifyPassword(view.getContext(), encryptP, new SimpleServerCallBack<JSONObject>() {
                    @Override
                    public void onSucceed(Context context, JSONObject json) {
                        Toaster.toast("修改成功");
                        // No cached user data is changed here, unlike the nickname screen.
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
