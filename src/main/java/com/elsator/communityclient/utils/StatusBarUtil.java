/*
 * Lets a screen's content run under the status bar and pushes a title bar below it. immersive
 * makes the bar transparent or translucent, and setPaddingSmart then grows the given view by the
 * bar's height.
 */
package com.elsator.communityclient.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a screen draw under a transparent status bar, and pads a title bar below it.
 */
public class StatusBarUtil {
    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop the bar is drawn transparent and the layout flags put content under it; on
        // KitKat only the translucent flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Adds the status bar's height to the view's top padding (and to a fixed height). */
    public static void setPaddingSmart(Context context, View view) {
        // Before KitKat content never lies under the bar, so nothing is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Height 0 when the system gives no status_bar_height resource.
        int height = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height is positive; MATCH_PARENT and WRAP_CONTENT are negative, so only
        // fixed heights grow, e.g. 144 px plus a 72 px bar gives 216 px.
        if (lp != null && lp.height > 0) {
            lp.height += height;
        }
        // Adds to the current padding, so calling twice on one view adds the height twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }
}
