package com.wf.wfHouse.module.system.ui;

import android.content.Intent;
import android.os.Bundle;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.base.BaseActivity;
import com.wf.wfHouse.thirdpart.share.UMShareHelper;

/**
 * Hosts a WebViewFragment for the url in the web_view_extra_url extra, and hands it and the share
 * helper the results of the activities they start.
 */
public class WebViewActivity extends BaseActivity {
    private WebViewFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(WebViewFragment.EXTRA_URL, getIntent().getStringExtra(WebViewFragment.EXTRA_URL));
        mFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, mFragment).commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
        UMShareHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
