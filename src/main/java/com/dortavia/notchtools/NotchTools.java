/*
 * Makes an activity full screen with its content drawn into the display cutout area, and reports
 * the cutout's safe insets. The single shared instance holds no state. The on-create method sets
 * the window flag, sets the cutout mode and applies the system UI flags once. The focus-change
 * method reapplies only the system UI flags, so it must be called again whenever focus returns.
 * The cutout queries read the decor view's root insets, so they report no cutout until that view
 * is attached.
 */
package com.dortavia.notchtools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Full screen through the display cutout (the notch), and the cutout's safe area.
 */
public class NotchTools {
    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /**
     * Full screen, with the content laid out through the cutout.
     */
    public void fullScreenUseStatusForActivityOnCreate(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // layoutInDisplayCutoutMode exists only from API 28, so older devices get only
        // FLAG_FULLSCREEN and the system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        hideSystemBars(window);
    }

    /**
     * The system bars come back when the window loses focus; this hides them again.
     */
    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        hideSystemBars(activity.getWindow());
    }

    /**
     * Whether the window has a display cutout.
     */
    public boolean isNotchEnable(Activity activity) {
        return getCutout(activity) != null;
    }

    /**
     * The cutout's safe insets (left, top, right, bottom); all 0 without a cutout.
     */
    public Rect getSafeArea(Activity activity) {
        DisplayCutout cutout = getCutout(activity);
        if (cutout == null) {
            return new Rect();
        }
        return new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(), cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    private DisplayCutout getCutout(Activity activity) {
        // DisplayCutout does not exist below API 28, so there every device counts as having no
        // cutout and getSafeArea gives an all-zero Rect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        // getRootWindowInsets is null before the decor view is attached, for example during
        // onCreate; the null check then reports no cutout instead of throwing.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    private void hideSystemBars(Window window) {
        // IMMERSIVE_STICKY lets a swipe show the bars only for a while, and the LAYOUT_* flags
        // keep the content laid out as if the bars were hidden.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
