package com.jedi.cabbagesdk.module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Replacement for the Cabbage SDK's start-up flags, which can't be had here: whether the privacy
 * agreement and the first permission step are done, kept in the app's preferences. A check gives
 * "0" once the flag is set, "1" before.
 */
public class CabbageUtil {
    private static final String AGREE_PRIVACY = "cabbage_is_agree_privacy";
    private static final String FIRST_PERMISSION = "cabbage_is_first_permission";

    public static String checkIsAgreePrivacy(Context context) {
        return preferences(context).getString(AGREE_PRIVACY, "1");
    }

    public static void setIsAgreePrivacy(Context context) {
        preferences(context).edit().putString(AGREE_PRIVACY, "0").apply();
    }

    public static String checkIsFirstPermission(Context context) {
        return preferences(context).getString(FIRST_PERMISSION, "1");
    }

    public static void setIsFirstPermission(Context context) {
        preferences(context).edit().putString(FIRST_PERMISSION, "0").apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
