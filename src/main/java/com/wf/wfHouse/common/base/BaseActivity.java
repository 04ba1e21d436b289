package com.wf.wfHouse.common.base;

import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen: initViews() runs right after the content view is set.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    /**
     * Looks up and binds the views of the content layout; empty by default.
     */
    protected void initViews() {
    }

    /**
     * VISIBLE shows the system status bar, any other value hides it.
     */
    protected void setStatusBarVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
