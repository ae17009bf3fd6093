/*
 * Stand-in for the share service's ShareAction (the service is not part of this project and is
 * not rebuilt): share() logs what it was given and reports onStart then onResult to the callback.
 * The last share stays readable in ShareAction.last.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    /** The last share started, null before any. */
    public static ShareAction last;

    public SHARE_MEDIA platform;
    public UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        last = this;
        Log.i("ShareAction", "share to " + platform + ": url=" + web.url + " title=" + web.title
                + " description=" + web.description + " thumb=" + web.thumb);
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
