/*
 * Reads the app's own package data through PackageManager: one meta-data string and the version
 * code. Both methods catch NameNotFoundException, log it and return null or 0, so callers must
 * treat those values as unknown.
 */
package com.dortavia.xingzhan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Reads what the manifest says of the installed app.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    /**
     * A meta-data string of the application; null when the key is absent or the lookup fails.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when no meta-data is declared, so that case also gives null;
            // Bundle.getString also gives null for a key whose value is not a String.
            return appInfo.metaData == null ? null : appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData", e);
            return null;
        }
    }

    /**
     * The installed versionCode; 0 when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode", e);
            return 0;
        }
    }
}
