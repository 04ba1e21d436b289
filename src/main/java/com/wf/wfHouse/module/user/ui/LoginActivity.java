/*
 * Runs the login screen, where the user enters a phone number and either an SMS code or a
 * password, and it calls UserServiceApi to request a code or log in. A Handler runnable counts
 * down from 60 in mCountDown, and changeCodeBg reads that same field with the phone length to grey
 * or colour the get-code button. On a successful login the returned user is saved through
 * UserUtils and MainTabActivity replaces this screen. The header hides while the soft keyboard is
 * up, and an agreement checkbox gates login when mIsHuaWeiPlatform is set.
 */
package com.wf.wfHouse.module.user.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.listener.OnInputGlobalLayoutListener;
import com.wf.wfHouse.common.utils.InputManager;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.system.utils.UDialogUtils;
import com.wf.wfHouse.module.system.utils.UrlConnectionUtils;
import com.wf.wfHouse.module.user.api.UserServiceApi;
import com.wf.wfHouse.module.user.entity.UserEntity;
import com.wf.wfHouse.module.user.utils.UserUtils;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private EditText mPhoneEt;
    private EditText mCodeEt;
    private TextView mCodeTv;
    private TextView mChangeLoginStyle;
    /**
     * Created with the activity, so its callbacks run on the thread that built the activity.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Tick trace: started at 60, it shows 60s, drops to 59 and reposts one second later,
            // down to showing 1s; the tick that finds 0 calls cancelCountDown, so the label is
            // shown for about 60 seconds.
            if (mCountDown > 0) {
                mCodeTv.setText("重新获取" + mCountDown + "s");
                mCountDown--;
                mHandler.postDelayed(this, 1000);
            } else {
                cancelCountDown();
            }
        }
    };
    /**
     * Stays at -1 while no countdown runs; any value from 0 up means a countdown is active, which
     * changeCodeBg tests with mCountDown >= 0.
     */
    private int mCountDown = -1;
    /**
     * True means SMS-code login; it selects both the input style of mCodeEt and which login
     * request is sent.
     */
    private boolean mIsLoginByCode = true;
    private boolean mIsHuaWeiPlatform = false;
    /**
     * Only toggled by the agreement row and only checked when mIsHuaWeiPlatform is true.
     */
    private boolean mIsAgree = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarVisibility(View.GONE);
        // InputManager is a shared instance, so the listener set here must be removed in
        // onDestroy.
        InputManager.getInstance().setWindow(this.getWindow())
                .setInputListener(new OnInputGlobalLayoutListener() {
                    @Override
                    protected void sendSoftInputStatus(boolean isShow) {
                        LinearLayout llHead = findViewById(R.id.ll_head);
                        if (isShow) {
                            llHead.setVisibility(View.GONE);
                        } else {
                            llHead.setVisibility(View.VISIBLE);
                        }
                    }
                }).startInputStatusListen();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick first so the runnable does not touch this screen's views after
        // it is destroyed.
        cancelCountDown();
        InputManager.getInstance().removeInputStatusListener();
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        mCodeTv = findViewById(R.id.tv_get_code);
        mPhoneEt = findViewById(R.id.et_phone);
        mCodeEt = findViewById(R.id.et_code);
        mChangeLoginStyle = findViewById(R.id.tv_login_by_secret);
        mCodeTv.setOnClickListener(mListener);
        findViewById(R.id.iv_login).setOnClickListener(mListener);
        findViewById(R.id.ll_huawei_platform_agreement).setOnClickListener(mListener);
        mChangeLoginStyle.setOnClickListener(mListener);
        mPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-runs the button-colour check on each edit, so the button colours up as soon
                // as the phone reaches 11 characters.
                changeCodeBg();
            }
        });
        setLoginStyle();
        UrlConnectionUtils.showLoginAgreement(findViewById(R.id.tv_agreement));
        UrlConnectionUtils.showLoginAgreementForHuawei(findViewById(R.id.tv_huawei_agreement));
        getPlatformAndShowAgreement();
    }

    /**
     * 获取渠道并显示对应的协议内容，华为单独一个，其他的一个；
     */
    private void getPlatformAndShowAgreement(){
        try{
            mIsHuaWeiPlatform = TextUtils.equals("yingyongbao", "huawei");
        } catch (Exception e){
            mIsHuaWeiPlatform = false;
        }
        // The huawei and other agreement rows are mutually exclusive; exactly one is visible.
        if(mIsHuaWeiPlatform){
            findViewById(R.id.ll_huawei_platform_agreement).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_other_platform_agreement).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_huawei_platform_agreement).setVisibility(View.GONE);
            findViewById(R.id.ll_other_platform_agreement).setVisibility(View.VISIBLE);
        }
    }

    private void changeCodeBg() {
        String phone = mPhoneEt.getText().toString().trim();
        // Grey when the number is empty, not exactly 11 characters, or a countdown is running; for
        // example "1380013800" (10 characters) stays grey.
        if (TextUtils.isEmpty(phone) || phone.length() != 11 || mCountDown >= 0) {
            mCodeTv.setBackgroundColor(mPhoneEt.getContext().getResources().getColor(R.color.color_B3B3B3));
        } else {
            mCodeTv.setBackgroundColor(mPhoneEt.getContext().getResources().getColor(R.color.color_A5BBEB));
        }
    }

    private void setLoginStyle() {
        if (mIsLoginByCode) {
            mCodeTv.setVisibility(View.VISIBLE);
            // The same mCodeEt holds either the numeric SMS code or the hidden password, depending
            // on mode.
            mCodeEt.setInputType(InputType.TYPE_CLASS_NUMBER);
            mChangeLoginStyle.setText("账号密码登录");
        } else {
            mCodeTv.setVisibility(View.GONE);
            mCodeEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mCodeEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mChangeLoginStyle.setText("验证码登录");
        }
    }

    private void startCountDown() {
        try {

            if (null == mHandler || null == mRunnable) {
                return;
            }
            // Set before the first tick is posted, so changeCodeBg below already sees a running
            // countdown and greys the button.
            mCountDown = 60;
            // post rather than postDelayed makes the first label update come without a one-second
            // wait.
            mHandler.post(mRunnable);
            mCodeTv.setEnabled(false);
            changeCodeBg();
        } catch (Exception e) {

        }
    }

    private void cancelCountDown() {
        try {
            if (null == mHandler || null == mRunnable) {
                return;
            }
            mHandler.removeCallbacks(mRunnable);
            // Resetting to -1 marks no countdown, letting changeCodeBg colour the button again if
            // the phone is valid.
            mCountDown = -1;
            mCodeTv.setText("获取验证码");
            mCodeTv.setEnabled(true);
            changeCodeBg();
        } catch (Exception e) {

        }
    }

    View.OnClickListener mListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(final View v) {
            switch (v.getId()) {
                case R.id.tv_get_code:
                    String phone = mPhoneEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phone)) {
                        Toaster.toast("请输入手机号码");
                        return;
                    }
                    UserServiceApi.getSmsCode(v.getContext(), phone, new SimpleServerCallBack<JSONObject>() {
                        @Override
                        public void onSucceed(Context context, JSONObject data) {
                            // Any earlier tick chain is removed first; without it two runnables
                            // would both decrement mCountDown and the label would fall twice as
                            // fast.
                            cancelCountDown();
                            startCountDown();
                        }

                        @Override
                        public void onError(Context context, String code, String msg) {
                            Toaster.toast(msg);
                        }
                    });
                    break;
                case R.id.tv_login_by_secret:
                    // Switching mode stops a running countdown, so the code button is reset when
                    // it shows again.
                    mIsLoginByCode = !mIsLoginByCode;
                    cancelCountDown();
                    setLoginStyle();
                    break;
                case R.id.iv_login:
                    final String phonenumber = mPhoneEt.getText().toString().trim();
                    String code = mCodeEt.getText().toString().trim();
                    if (TextUtils.isEmpty(phonenumber)) {
                        Toaster.toast("请输入手机号码");
                        return;
                    }
                    if (TextUtils.isEmpty(code)) {
                        // The empty-field prompt names the code or the password to match the
                        // current mode.
                        if (mIsLoginByCode) {
                            Toaster.toast("请输入验证码");
                        } else {
                            Toaster.toast("请输入密码");
                        }
                        return;
                    }
                    // The agreement check comes after the field checks, so missing input is
                    // reported first.
                    if(mIsHuaWeiPlatform && !mIsAgree ){
                        Toaster.toast("请勾选用户协议和隐私条款");
                        return;
                    }

                    // The dialog is dismissed in both onSucceed and onError so it never stays up
                    // after the request ends.
                    final Dialog loadingDialog = UDialogUtils.buildLoadingDialog(v.getContext());
                    loadingDialog.show();
                    SimpleServerCallBack<UserEntity> callBack = new SimpleServerCallBack<UserEntity>() {
                        @Override
                        public void onSucceed(Context context, UserEntity entity) {
                            loadingDialog.dismiss();
                            // A null entity with success only dismisses the dialog; the user stays
                            // on this screen with no message.
                            if (null != entity) {
                                Toaster.toast("登录成功");
                                UserUtils.saveUserInfo(context, entity);
                                Intent mainIntent = new Intent(context, MainTabActivity.class);
                                // finish after starting the main screen keeps the login screen out
                                // of the back stack.
                                startActivity(mainIntent);
                                finish();
                            }
                        }

                        @Override
                        public void onError(Context context, String code, String msg) {
                            loadingDialog.dismiss();
                            Toaster.toast(msg);
                        }
                    };
                    if (mIsLoginByCode) {
                        UserServiceApi.loginByCode(v.getContext(), phonenumber, code, callBack);
                    } else {
                        // Only the password path encrypts the input; the SMS code is sent as
                        // typed.
                        String passwordCode = UserUtils.encryptPassword(code);
                        UserServiceApi.loginByPassword(v.getContext(), phonenumber, passwordCode, callBack);
                    }
                    break;

                case  R.id.ll_huawei_platform_agreement:
                    ImageView imageView = findViewById(R.id.iv_huawei_agreement_check);
                    // The check image follows mIsAgree on each tap, so the shown state and the
                    // login gate always agree.
                    mIsAgree = !mIsAgree;
                    if(mIsAgree){
                        imageView.setImageResource(R.drawable.ic_login_agreement_select);
                    } else {
                        imageView.setImageResource(R.drawable.ic_login_agreement_unselect);
                    }
                    break;
            }
        }
    };

}
