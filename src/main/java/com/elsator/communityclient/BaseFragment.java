/*
 * Fragment counterpart of BaseActivity: onCrash runs initData and turns an exception into a toast
 * plus a crash-log entry. Its HttpOperation success callbacks do nothing until overridden, and a
 * failure shows its message only while the fragment still has a host activity.
 */
package com.elsator.communityclient;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.elsator.communityclient.model.PointResponse;
import com.elsator.communityclient.model.WechatRepo;
import com.elsator.communityclient.utils.ApiResponse;
import com.elsator.communityclient.utils.HttpOperation;
import com.elsator.communityclient.utils.MapResponse;
import com.elsator.communityclient.utils.ToastUtil;
import com.elsator.communityclient.utils.Utils;

/**
 * Every page's base: initData fills the views, run through onCrash.
 */
public class BaseFragment extends Fragment implements HttpOperation {

    public void initData() {
    }

    /** Runs initData; an exception shows a toast and is written to the crash log. */
    public void onCrash() {
        try {
            initData();
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
    }

    @Override
    public void onFailureOperation(String url, String msg, int code) {
        // getActivity() is null once the fragment is detached, so a reply that arrives after that
        // is dropped instead of being handed a null context.
        if (getActivity() != null) {
            ToastUtil.show(getActivity(), msg);
        }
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
