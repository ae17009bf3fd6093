/*
 * Stores every value as a string in one private preferences file. saveData writes data.toString(),
 * so saving 5 stores "5", and apply writes to disk in the background.
 */
package com.elsator.communityclient.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file (token, nickname, mobile, face, money, ...).
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "community_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveData(Context context, String key, Object data) {
        prefs(context).edit().putString(key, data == null ? null : data.toString()).apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        // defValue must be a String or null, or the cast throws; the result is a String or null.
        return prefs(context).getString(key, (String) defValue);
    }

    public static void cleanData(Context context) {
        prefs(context).edit().clear().apply();
    }
}
