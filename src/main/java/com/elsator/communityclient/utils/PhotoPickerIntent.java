package com.elsator.communityclient.utils;

import android.content.Context;
import android.content.Intent;

import com.elsator.communityclient.activity.PhotoPickerActivity;

/**
 * Opens the project's photo picker, which returns the chosen paths under "SELECTED_PHOTOS".
 */
public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    /** At most count photos may be chosen. */
    public void setPhotoCount(int count) {
        putExtra(PhotoPickerActivity.EXTRA_PHOTO_COUNT, count);
    }
}
