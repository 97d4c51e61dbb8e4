package com.yr.wifiyx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Base of the app's screens. A subclass calls afterCreate() from onCreate; it sets the content view
 * and runs the hooks in order: initViews, initData, initListener, onPageStart.
 */
public abstract class BaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public abstract int getLayoutResId();

    public abstract void initViews();

    public abstract void initData();

    public void initListener() {
    }

    public void onPageStart() {
    }

    public void afterCreate() {
        setContentView(getLayoutResId());
        initViews();
        initData();
        initListener();
        onPageStart();
    }
}
