/*
 * Splits the requested names into granted and missing. A view-less fragment asks for the missing
 * ones, counting one outstanding answer for the install settings page and one for the runtime
 * request, and calls the callback only when both are in. hasPermission gets the granted list,
 * flagged true only when nothing was denied. noPermission gets the denied list, flagged true when
 * any runtime denial can no longer show a rationale.
 */
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Replacement for XXPermissions in its old API, which can't be had here. Permissions already
 * granted are answered at once; the missing ones are asked of the platform by a fragment without a
 * view, which receives the result itself. REQUEST_INSTALL_PACKAGES is asked for on the system's
 * page for installing unknown apps.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions.addAll(permissions);
        return this;
    }

    public void request(OnPermission callback) {
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        for (String permission : permissions) {
            (isHasPermission(activity, permission) ? fragment.granted : fragment.missing).add(permission);
        }
        if (fragment.missing.isEmpty()) {
            callback.hasPermission(fragment.granted, true);
            return;
        }
        activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : permissions) {
            boolean granted = Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                    ? Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls()
                    : context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the missing permissions and answers the callback once every answer is in. */
    public static final class RequestFragment extends Fragment {
        static final String TAG = "XXPermissions";
        private static final int REQUEST_CODE = 1025;
        private final List<String> missing = new ArrayList<>();
        private final List<String> granted = new ArrayList<>();
        private final List<String> denied = new ArrayList<>();
        private OnPermission callback;
        private int outstanding;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<String> runtime = new ArrayList<>(missing);
            if (runtime.remove(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                outstanding++;
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + getActivity().getPackageName())), REQUEST_CODE);
            }
            if (!runtime.isEmpty()) {
                outstanding++;
                requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                (ok ? granted : denied).add(permissions[i]);
            }
            answer();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            String install = Manifest.permission.REQUEST_INSTALL_PACKAGES;
            (isHasPermission(getActivity(), install) ? granted : denied).add(install);
            answer();
        }

        private void answer() {
            if (--outstanding > 0) {
                return;
            }
            boolean never = false;
            for (String permission : denied) {
                never |= !Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission)
                        && !getActivity().shouldShowRequestPermissionRationale(permission);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, never);
            }
        }
    }
}
