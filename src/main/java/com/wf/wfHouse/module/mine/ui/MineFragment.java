/*
 * Profile tab: each time it becomes visible it fills name, phone and avatar from the locally
 * cached user and asks the server again whether to show the customer row. Every row click goes
 * through one throttled listener that opens an editing screen, a web page or the server logout.
 * onSelect takes a picked image path, compresses it with Luban, uploads it and stores the returned
 * URL in the cached user. mContentView is set in doInit and read by onVisible, initInnerWorker and
 * onSelect, so those rely on doInit having run first.
 */
package com.wf.wfHouse.module.mine.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.wf.wfHouse.MainTabActivity;
import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BasePagerFragment;
import com.wf.wfHouse.common.listener.OnClickThrottleListener;
import com.wf.wfHouse.common.utils.MatisseUtils;
import com.wf.wfHouse.common.utils.ViewHelper;
import com.wf.wfHouse.common.web.api.HttpUtil;
import com.wf.wfHouse.common.web.api.SimpleServerCallBack;
import com.wf.wfHouse.common.widget.Toaster;
import com.wf.wfHouse.module.homepage.api.HomePageServiceApi;
import com.wf.wfHouse.module.mine.api.MineServiceApi;
import com.wf.wfHouse.module.system.utils.UserAgentUtils;
import com.wf.wfHouse.module.system.utils.WebUtils;
import com.wf.wfHouse.module.user.api.UserServiceApi;
import com.wf.wfHouse.module.user.entity.UserEntity;
import com.wf.wfHouse.module.user.ui.LogOffActivity;
import com.wf.wfHouse.module.user.ui.LoginActivity;
import com.wf.wfHouse.module.user.utils.UserUtils;

import java.io.File;

import org.json.JSONObject;

import rx.functions.Action1;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MineFragment extends BasePagerFragment {
    private TextView mNameTv;
    private TextView mPhoneTv;
    private ImageView mHeadIv;

    /**
     * Root view kept from doInit; later callbacks use it for a Context and to find views after
     * setup.
     */
    private View mContentView;

    @Override
    protected int doGetContentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void doInit(View contentView) {
        this.mContentView = contentView;
        mNameTv = contentView.findViewById(R.id.tv_name);
        mPhoneTv = contentView.findViewById(R.id.tv_phone);
        mHeadIv = contentView.findViewById(R.id.iv_head);
        // All eight rows share mListener, which tells them apart by view id.
        contentView.findViewById(R.id.ll_modify_head).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_modify_name).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_modify_password).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_about_us).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_logout).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_user_agreement).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_log_off).setOnClickListener(mListener);
        contentView.findViewById(R.id.ll_secret).setOnClickListener(mListener);
        UserUtils.savePersonalInfo(getActivity());
        // Runs once per init; the user agent only changes if the phone-state permission is
        // granted.
        getDeviceIdAndUpdate();
    }

    /**
     * Built by a field initializer, so it already exists when doInit attaches it. Ids not listed
     * in the switch do nothing.
     */
    View.OnClickListener mListener = new OnClickThrottleListener() {
        @Override
        protected void onThrottleClick(View view) {
            switch (view.getId()) {
                case R.id.ll_modify_head:
                    // Starts image selection through the host activity with the head-image request
                    // code; the result is not received here, and onSelect is this fragment's entry
                    // point for a chosen path.
                    MatisseUtils.openSelectPlatform(getActivity(), MainTabActivity.REQUEST_CODE_SELECT_HEAD, true, 1);
                    break;
                case R.id.ll_modify_name:
                    startActivity(new Intent(view.getContext(), ModifyNameActivity.class));
                    break;
                case R.id.ll_modify_password:
                    startActivity(new Intent(view.getContext(), ModifyPassWordActivity.class));
                    break;
                case R.id.ll_about_us:
                    WebUtils.gotoWebView(view.getContext(), "https://h5.estateapp.example/about.html");
                    break;
                case R.id.ll_logout:
                    // Local user data is cleared and the login screen opened only after the server
                    // confirms logout; on an error the user stays signed in and sees the server's
                    // message.
                    UserServiceApi.logout(view.getContext(), new SimpleServerCallBack<JSONObject>() {
                        @Override
                        public void onSucceed(Context context, JSONObject json) {
                            UserUtils.clearUserInfo(context);
                            startActivity(new Intent(context, LoginActivity.class));
                            // Finishing the host activity means Back from the login screen does
                            // not return to this tab.
                            getActivity().finish();
                        }

                        @Override
                        public void onError(Context context, String code, String msg) {
                            Toaster.toast(msg);
                        }
                    });
                    break;
                case R.id.ll_user_agreement:
                    WebUtils.gotoWebView(view.getContext(), "https://h5.estateapp.example/agreement.html");
                    break;
                case R.id.ll_log_off:
                    startActivity(new Intent(view.getContext(), LogOffActivity.class));
                    break;
                case R.id.ll_secret:
                    WebUtils.gotoWebView(view.getContext(), "https://h5.estateapp.example/privacy.html");
                    break;
            }
        }
    };

    /**
     * Shows or hides the customer row from a server answer. Called from onVisible, so the check
     * and the click listener are redone on every visit; setting the listener again replaces the
     * old one.
     */
    private void initInnerWorker() {
        LinearLayout layout = mContentView.findViewById(R.id.ll_my_custom);
        HomePageServiceApi.isInnerWorker(mContentView.getContext(), new SimpleServerCallBack<String>() {
            @Override
            public void onSucceed(Context context, String isInnerWorker) {
                // Only the exact string "1" shows the row; "0", null or any other value hides it,
                // as does a request error.
                if (TextUtils.equals(isInnerWorker, "1")) {
                    layout.setVisibility(View.VISIBLE);
                } else {
                    layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Context context, String code, String msg) {
                layout.setVisibility(View.GONE);
            }
        });
        // Attached whatever the answer is; a row left GONE cannot be clicked, so the page only
        // opens while the row is visible.
        layout.setOnClickListener(new OnClickThrottleListener() {
            @Override
            protected void onThrottleClick(View view) {
                WebUtils.gotoWebView(view.getContext(), "https://h5.estateapp.example/crm/customer.html");
            }
        });
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Read on every visit, so a nickname saved by ModifyNameActivity or a photo saved by
        // onSelect shows when the user returns. Empty fields keep whatever text the views already
        // had.
        UserEntity entity = UserUtils.getUserInfo(mContentView.getContext());
        if (entity != null) {
            if (!TextUtils.isEmpty(entity.getNickname())) {
                mNameTv.setText(entity.getNickname());
            }
            if (!TextUtils.isEmpty(entity.getMobile())) {
                mPhoneTv.setText(entity.getMobile());
            }
            if (!TextUtils.isEmpty(entity.getPhoto())) {
                ViewHelper.display(entity.getPhoto(), mHeadIv, 0);
            }
        }
        initInnerWorker();
    }

    /**
     * Pipeline: compress the chosen file, upload the result, then update the avatar view and the
     * cache. ignoreBy(100) leaves files of 100 KB or less uncompressed.
     */
    public void onSelect(String imagePath) {
        Luban.with(mContentView.getContext())
                .load(imagePath)
                .ignoreBy(100)
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Excludes empty paths and GIFs from compression; the extension check is
                        // case-insensitive, so "a.GIF" is excluded too.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        // Uploads the absolute path of the file Luban hands back.
                        MineServiceApi.uploadHeadImg(mContentView.getContext(), compressFile.getAbsolutePath(), new SimpleServerCallBack<JSONObject>() {

                            @Override
                            public void onSucceed(Context context, JSONObject json) {
                                Toaster.toast("上传成功");
                                try {
                                    // Reads data.url from the response; if either key is missing
                                    // the JSON getters throw and the view and cache updates are
                                    // skipped, leaving the success toast as the only effect.
                                    ViewHelper.display(json.getJSONObject("data").getString("url"), mHeadIv, 0);
                                    UserEntity userInfo = UserUtils.getUserInfo(context);
                                    // Storing the URL in the cached user keeps onVisible showing
                                    // the new avatar on later visits.
                                    userInfo.setPhoto(json.getJSONObject("data").getString("url"));
                                    UserUtils.saveUserInfo(context, userInfo);
                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onError(Context context, String code, String msg) {
                                Toaster.toast(msg);
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                }).launch();
    }

    /**
     * Requests READ_PHONE_STATE; when granted, rebuilds the user agent and stores it in the static
     * HttpUtil.useragent. Refusal leaves the existing value untouched.
     */
    private void getDeviceIdAndUpdate() {
        RxPermissions.getInstance(getActivity()).request(Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    HttpUtil.useragent = UserAgentUtils.getUserAgent(getActivity());
                }
            }
        });
    }

}
