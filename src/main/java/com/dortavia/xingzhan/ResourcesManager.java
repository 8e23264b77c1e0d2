/*
 * Finds a colour resource id from its name at run time with Resources.getIdentifier, looking in
 * the app's own package.
 */
package com.dortavia.xingzhan;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourcesManager {
    /**
     * The id of colour name in the app's package, 0 when there is none.
     */
    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }
}
