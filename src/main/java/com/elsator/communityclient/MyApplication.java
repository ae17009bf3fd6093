package com.elsator.communityclient;

import android.app.Application;

import com.elsator.communityclient.utils.Global;
import com.elsator.communityclient.utils.SharedPreferencesUtil;
import com.elsator.communityclient.utils.Utils;

/**
 * Restores the login state from the preferences at start.
 */
public class MyApplication extends Application {
    /** "KT-TOKEN=" + token while logged in, else "". */
    public static String cookieStore = "";

    @Override
    public void onCreate() {
        super.onCreate();
        String token = (String) SharedPreferencesUtil.getData(this, "token", "");
        if (!Utils.isEmpty(token)) {
            Global.token = token;
            cookieStore = "KT-TOKEN=" + token;
        } else {
            Global.token = null;
            cookieStore = "";
        }
    }
}
