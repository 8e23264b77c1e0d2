/*
 * Drives MainActivity's permission paths under Robolectric and checks the toast, dialog, started
 * activity or requested permission that each path leaves behind. Authorize is tried with a
 * permission already granted, one granted on request, one denied while a rationale may still be
 * shown, and one denied for good; GameHost.answerPermissions supplies the platform's answer to the
 * pending request. A denied result under request code 9999 is followed to either a repeated camera
 * request or a settings dialog. A second launch is checked to skip the privacy dialog and report
 * first authorization as done.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Authorize, the 9999 result, and a later launch, which remembers the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    @Test
    public void authorizeToastsWhetherThePermissionWasGranted() {
        MainActivity activity = GameHost.agreed();
        // The permission is granted before Authorize, so the success toast is already there with
        // no answer supplied.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.Authorize(Manifest.permission.CAMERA, true);
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast());

        activity.Authorize(Manifest.permission.CALL_PHONE, true);
        GameHost.answerPermissions(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals("获取权限成功", ShadowToast.getTextOfLatestToast());

        // While a rationale may still be shown, a denial counts as ordinary and gives the failure
        // toast.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        activity.Authorize(Manifest.permission.READ_PHONE_STATE, false);
        GameHost.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());

        // With the rationale flag false, the same denial is read as permanent, and the toast asks
        // for the permission to be granted by hand instead.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        activity.Authorize(Manifest.permission.READ_PHONE_STATE, true);
        GameHost.answerPermissions(activity, PackageManager.PERMISSION_DENIED);
        assertEquals("被永久拒绝授权，请手动授予权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedResultOf9999AsksForTheCameraAgainOrOffersTheSettings() {
        MainActivity activity = GameHost.agreed();
        String[] camera = {Manifest.permission.CAMERA};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // While a rationale may be shown, a denied 9999 result makes the activity ask for the
        // camera again under the same code.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(9999, camera, denied);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(9999, request.requestCode);
        assertArrayEquals(camera, request.requestedPermissions);

        // With no rationale allowed, the same result opens a dialog instead, and its 设置 button
        // starts the app details settings page for this package.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        activity.onRequestPermissionsResult(9999, camera, denied);
        assertEquals("请在应用设置里面开启权限。", shadowOf(GameHost.dialog()).getMessage().toString());
        GameHost.press("设置");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());
    }

    @Test
    public void laterLaunchSkipsThePrivacyDialog() {
        GameHost.agreed();
        // The dialog count after the first launch is the baseline, and the later launch must not
        // add to it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ShadowLog.clear();

        MainActivity later = GameHost.launch().get();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList("FIRST_AUTHORIZATION_SUCCESS#"), GameHost.messages());
        assertEquals("1", later.GetSdkParam("IsFirstAuthorizationSuccess"));
        // The later launch starts no activity for a result.
        assertNull(shadowOf(later).getNextStartedActivityForResult());
    }
}
