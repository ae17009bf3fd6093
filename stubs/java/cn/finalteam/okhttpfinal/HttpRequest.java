/*
 * Stand-in for the okhttpfinal library (no registry serves it): the one post call the app
 * makes, handed on to OkHttp.
 */
package cn.finalteam.okhttpfinal;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** POSTs params as a multipart form to url; callback hears the answer on OkHttp's thread. */
    public static void post(String url, RequestParams params, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(params.toBody());
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        CLIENT.newCall(builder.build()).enqueue(callback);
    }
}
