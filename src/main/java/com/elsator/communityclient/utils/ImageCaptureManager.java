/*
 * Prepares a camera capture: dispatchTakePictureIntent picks a new file in the app's external
 * pictures folder, remembers its path and returns an ACTION_IMAGE_CAPTURE intent that writes there
 * through a FileProvider URI. After the camera returns, getCurrentPhotoPath names that file.
 */
package com.elsator.communityclient.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Makes the camera intent that writes its photo to a new file of the app's pictures folder.
 */
public class ImageCaptureManager {
    private final Context context;
    private String currentPhotoPath;

    public ImageCaptureManager(Context context) {
        this.context = context;
    }

    public Intent dispatchTakePictureIntent() throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Throws when external storage gives no folder (null) or it can't be made.
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
            throw new IOException("no pictures folder");
        }
        // The name has second resolution, so two calls within one second get the same file.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        currentPhotoPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * Null until the first dispatch.
     */
    public String getCurrentPhotoPath() {
        return currentPhotoPath;
    }
}
