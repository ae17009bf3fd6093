/*
 * Stand-in for the share service's UMShareAPI (not rebuilt): no platform app answers here, so a
 * forwarded activity result has nothing to deliver.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
