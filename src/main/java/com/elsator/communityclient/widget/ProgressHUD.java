package com.elsator.communityclient.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elsator.communityclient.R;

/**
 * The one loading dialog of the app: a new message replaces the one showing.
 */
public class ProgressHUD {
    private static Dialog current;

    public static void showLoadingMessage(Context context, String message, boolean cancelable) {
        dismiss();
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.progress_hud);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        current = dialog;
    }

    public static void showErrorMessage(Context context, String message) {
        showLoadingMessage(context, message, true);
    }

    public static void dismiss() {
        if (current != null) {
            try {
                current.dismiss();
            } catch (RuntimeException ignored) {
                // the window of a finished screen is gone already
            }
            current = null;
        }
    }
}
