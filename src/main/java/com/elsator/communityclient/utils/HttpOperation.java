package com.elsator.communityclient.utils;

import com.elsator.communityclient.model.PointResponse;
import com.elsator.communityclient.model.WechatRepo;

/**
 * Receives the answer of HttpUtil.post on the main thread, keyed by the path that was posted.
 */
public interface HttpOperation {
    void onSuccesOperation(String url, ApiResponse apiResponse);

    void onFailureOperation(String url, String msg, int code);

    void onSuccesOperation(String url, MapResponse apiResponse);

    void onSuccesOperation(String url, WechatRepo apiResponse);

    void onSuccesOperation(String url, PointResponse apiResponse);
}
