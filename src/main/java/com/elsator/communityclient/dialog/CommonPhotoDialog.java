/*
 * Builds a sheet anchored at the bottom of the screen from dialog_common_photo. Its two upper
 * buttons get their text and action from the caller, and setButton wraps each action so that the
 * sheet closes first. The cancel button gets its listener exactly as given, so that listener must
 * dismiss the sheet itself.
 */
package com.elsator.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.elsator.communityclient.R;

/**
 * A sheet at the bottom with two buttons set by the caller and a cancel button; a tap on one
 * of the two runs its listener and closes the sheet.
 */
public class CommonPhotoDialog extends Dialog {
    public CommonPhotoDialog(Context context) {
        super(context);
        // Must come before setContentView, because Dialog requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_photo);
        // Anchors the window at the bottom of the screen instead of the centre.
        getWindow().setGravity(Gravity.BOTTOM);
        // Replaces the default dialog window background with a transparent one.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCameraButton(String text, View.OnClickListener listener) {
        setButton(R.id.photo_camera, text, listener);
    }

    public void setAlbumButton(String text, View.OnClickListener listener) {
        setButton(R.id.photo_album, text, listener);
    }

    public void setCancleButton(View.OnClickListener listener) {
        // Attached without a wrapper, so the sheet stays open unless the listener calls dismiss.
        findViewById(R.id.photo_cancel).setOnClickListener(listener);
    }

    private void setButton(int id, String text, final View.OnClickListener listener) {
        Button button = (Button) findViewById(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs, so whatever the listener opens
                // appears after the sheet has closed.
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
