/*
 * Stand-in for the share service's image (not rebuilt): a resource id or a picture URL.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    /** The resource id, 0 for a URL. */
    public final int resource;
    /** The picture URL, null for a resource. */
    public final String url;

    public UMImage(Context context, int resource) {
        this.resource = resource;
        this.url = null;
    }

    public UMImage(Context context, String url) {
        this.resource = 0;
        this.url = url;
    }

    @Override
    public String toString() {
        return url != null ? url : "resource 0x" + Integer.toHexString(resource);
    }
}
