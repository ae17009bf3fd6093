package com.elsator.communityclient.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.ImageView;

import com.elsator.communityclient.activity.GoodsDetailsActivity;
import com.elsator.communityclient.activity.HouseKeepOrderDetailsActivity;
import com.elsator.communityclient.activity.LoginActivity;
import com.elsator.communityclient.model.Api;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Utils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService IMAGE_LOADER = Executors.newFixedThreadPool(2);
    private static final OkHttpClient IMAGE_CLIENT = new OkHttpClient();
    private static long lastClickTime;

    /**
     * The links that open a native screen instead of a page: path on the API host, the screen,
     * and the query key whose value the screen gets as its extra of the same name.
     */
    private static final String[][] NATIVE_LINKS = {
            {"passport/login", LoginActivity.class.getName(), ""},
            {"shop/photo", GoodsDetailsActivity.class.getName(), "shop_id"},
            {"house/order/detail", HouseKeepOrderDetailsActivity.class.getName(), "order_id"},
    };

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    /** True for a second tap within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void tipDialog(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).show();
    }

    /** Logs the exception and appends it to crash/crash.log on the external storage. */
    public static void saveCrashInfo2File(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        Log.e("Crash", writer.toString());
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "crash");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, "crash.log"), true);
            out.write((new Date() + "\n" + writer + "\n").getBytes("UTF-8"));
            out.close();
        } catch (Exception ignored) {
            // the log line above stays
        }
    }

    /** Loads the image at url into the view in the background. */
    public static void displayImage(final String url, final ImageView imageView) {
        if (isEmpty(url) || imageView == null) {
            return;
        }
        imageView.setTag(url);
        IMAGE_LOADER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = IMAGE_CLIENT.newCall(new Request.Builder().url(url).build()).execute();
                    final Bitmap bitmap = response.isSuccessful()
                            ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
                    response.close();
                    if (bitmap != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url.equals(imageView.getTag())) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("Utils", "image " + url + ": " + e.getMessage());
                }
            }
        });
    }

    /** Unix seconds to text in pattern. */
    public static String convertDate(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** Text in pattern to Unix seconds; "" when it does not parse. */
    public static String convertTime(String time, String pattern) {
        try {
            return String.valueOf(new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }

    /** a - b without the float error of double subtraction. */
    public static double subDounble(Double a, Double b) {
        return new BigDecimal(a.toString()).subtract(new BigDecimal(b.toString())).doubleValue();
    }

    /** Writes src as a JPEG to dest, scaled down to at most 1280 px a side. */
    public static void compressPicture(String src, String dest) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(dest);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            saveCrashInfo2File(e);
        }
    }

    public static void getLogin(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /** Sets each "name=value" pair of cookieStr for url. */
    public static void synCookies(Context context, String path, String url, String cookieStr) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String pair : cookieStr.split(";")) {
            if (!isEmpty(pair)) {
                cookieManager.setCookie(url, pair.trim());
            }
        }
        cookieManager.flush();
    }

    public static void removeCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** The path and query of a link on the API host, else "". */
    public static String getInfo(String url) {
        if (url == null || !url.startsWith(Api.URL)) {
            return "";
        }
        return url.substring(Api.URL.length());
    }

    /** The native screen for the link's path, else "". */
    public static String toNative(String infos) {
        String[] link = nativeLink(infos);
        return link == null ? "" : link[1];
    }

    public static boolean isNative(String nativeInfos) {
        return !TextUtils.isEmpty(nativeInfos);
    }

    /** The value of the id the link's screen takes, else "". */
    public static String getTips(String infos) {
        String[] link = nativeLink(infos);
        if (link == null || link[2].isEmpty()) {
            return "";
        }
        String value = Uri.parse("http://host/" + infos).getQueryParameter(link[2]);
        return value == null ? "" : value;
    }

    /** Starts the native screen with the link's id as its extra. */
    public static void GoIntent(Context context, String nativeInfos, String tag) {
        for (String[] link : NATIVE_LINKS) {
            if (link[1].equals(nativeInfos)) {
                Intent intent = new Intent().setClassName(context, nativeInfos);
                if (!link[2].isEmpty()) {
                    intent.putExtra(link[2], tag);
                }
                context.startActivity(intent);
                return;
            }
        }
    }

    private static String[] nativeLink(String infos) {
        if (isEmpty(infos)) {
            return null;
        }
        String path = infos.split("[?#]", 2)[0];
        for (String[] link : NATIVE_LINKS) {
            if (link[0].equals(path)) {
                return link;
            }
        }
        return null;
    }
}
