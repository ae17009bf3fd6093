/*
 * Base screen whose subclasses call initView and then onCrash from their own onCreate; onCrash
 * runs initData so that an exception there becomes a toast and a crash-log entry instead of ending
 * the screen. It answers network replies through HttpOperation, which has one success callback per
 * response type. All four success callbacks do nothing until a subclass overrides the one its
 * request produces, and a failed request shows its message as a toast.
 */
package com.elsator.communityclient;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.elsator.communityclient.model.PointResponse;
import com.elsator.communityclient.model.WechatRepo;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpOperation;
import com.elsator.communityclient.utils.MapResponse;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;

/**
 * Every screen's base: initView finds the views, initData fills them, run through onCrash.
 */
public class BaseActivity extends FragmentActivity implements HttpOperation {

    protected void initView() {
    }

    public void initData() {
    }

    /** Runs initData; an exception shows a toast and is written to the crash log. */
    public void onCrash() {
        try {
            initData();
        } catch (Exception e) {
            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    /**
     * Returns the activity itself, so callers that want a Context can use the screen directly.
     */
    public Context getContext() {
        return this;
    }

    /**
     * An empty default, so a screen that never posts a request needs no override.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onSuccesOperation(String url, MapResponse apiResponse) {
    }

    @Override
    public void onSuccesOperation(String url, WechatRepo apiResponse) {
    }

    @Override
    public void onSuccesOperation(String url, PointResponse apiResponse) {
    }
}
