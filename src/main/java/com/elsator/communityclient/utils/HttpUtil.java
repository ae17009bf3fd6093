/*
 * Sends each form POST of the client through okhttpfinal and turns its outcome into one callback
 * on the main thread. post adds the stored cookie, prefixes the path with Api.URL and waits for
 * the okhttp callback. A 200 reply is parsed by Gson into ApiResponse and given to
 * onSuccesOperation, and every other outcome goes through fail to onFailureOperation. The path is
 * passed back so one operation can tell its requests apart.
 */
package com.elsator.communityclient.utils;

import android.os.Handler;
import android.os.Looper;

import com.elsator.communityclient.MyApplication;
import com.elsator.communityclient.model.Api;
import com.google.gson.Gson;

import java.io.IOException;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * POSTs a form to Api.URL + path with the login cookie and hands the parsed reply to the
 * operation on the main thread.
 */
public class HttpUtil {
    /**
     * Results are posted through this handler because okhttp calls back on a background thread,
     * where views must not be touched.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    public static void post(final String path, RequestParams params, final HttpOperation operation) {
        // Utils.isEmpty also treats the text "null" as empty, so no Cookie header is sent then.
        if (!Utils.isEmpty(MyApplication.cookieStore)) {
            params.addHeader("Cookie", MyApplication.cookieStore);
        }
        HttpRequest.post(Api.URL + path, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // -1 marks a network failure with no HTTP status; the message is the text "null"
                // when the exception has none.
                fail(path, operation, String.valueOf(e.getMessage()), -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status but 200, even another 2xx, is reported with the status as code:
                    // 500 gives "HTTP 500" and 500.
                    if (response.code() != 200) {
                        fail(path, operation, "HTTP " + response.code(), response.code());
                        return;
                    }
                    final ApiResponse apiResponse = GSON.fromJson(response.body().string(), ApiResponse.class);
                    // Only a missing reply or error field fails here, with code 0; an error such
                    // as "101" still goes to onSuccesOperation, so the operation must check it.
                    if (apiResponse == null || apiResponse.error == null) {
                        fail(path, operation, "empty reply", 0);
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            operation.onSuccesOperation(path, apiResponse);
                        }
                    });
                } catch (Exception e) {
                    // Body read and JSON parse errors end here, also with code 0.
                    fail(path, operation, String.valueOf(e.getMessage()), 0);
                } finally {
                    // Closed in every branch, including the early returns, so the connection is
                    // released.
                    response.close();
                }
            }
        });
    }

    private static void fail(final String path, final HttpOperation operation, final String msg, final int code) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                operation.onFailureOperation(path, msg, code);
            }
        });
    }
}
