/*
 * Reads two recorder settings from the default shared preferences. The video quality string
 * defaults to the full-size value, and the dynamic-rotation flag defaults to true. The keys are
 * public constants, so whatever writes these settings must use the same keys for the values to be
 * read here.
 */
package com.garnorio.ccpay.utils.record;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The recorder's settings, read from the app's preferences.
 */
public class RecordSettings {
    public static final String KEY_VIDEO_QUALITY = "record_video_quality";
    public static final String KEY_DYNAMIC_ROTATE = "record_dynamic_rotate";
    /**
     * Neither 清晰 nor 普通, so the recording keeps the full size.
     */
    private static final String QUALITY_ORIGINAL = "原画";

    public static String getVideoQuality(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_VIDEO_QUALITY, QUALITY_ORIGINAL);
    }

    public static boolean isDynamicRotate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DYNAMIC_ROTATE, true);
    }
}
