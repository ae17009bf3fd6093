/*
 * Stand-in for the okhttpfinal library (no registry serves it): a multipart form of text
 * fields, files and headers, handed on to OkHttp by HttpRequest.post.
 */
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final List<Object[]> parts = new ArrayList<>();

    /** tag: the screen that sends the request (not used here). */
    public RequestParams(Object tag) {
    }

    public void addFormDataPart(String key, String value) {
        parts.add(new Object[]{key, value});
    }

    public void addFormDataPart(String key, File file) {
        parts.add(new Object[]{key, file});
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    RequestBody toBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (parts.isEmpty()) {
            builder.addFormDataPart("data", "{}");
        }
        for (Object[] part : parts) {
            String key = (String) part[0];
            if (part[1] instanceof File) {
                File file = (File) part[1];
                builder.addFormDataPart(key, file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                builder.addFormDataPart(key, part[1] == null ? "" : (String) part[1]);
            }
        }
        return builder.build();
    }
}
