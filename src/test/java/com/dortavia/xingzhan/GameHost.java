/*
 * Robolectric helpers for ChannelSdkTest and GameSide. Messages to the game are read back from
 * UnityPlayer's log entries that start with the UnitySendMessage prefix for CabbageSdkMgr.
 * messages() and last() therefore see every message since that log was last cleared. The dialog
 * helpers act on the latest AlertDialog only while it is showing. Every helper that triggers work
 * ends with idle(), so queued main-looper tasks have run before the caller checks anything.
 */
package com.dortavia.xingzhan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Plays the host's and the game's side for the tests and the start: launch, Unity's inbox, dialogs. */
final class GameHost {
    /**
     * Log prefix of a message to the object CabbageSdkMgr's _CabbageSDKCallback; the rest of the
     * line is "NAME#json".
     */
    private static final String TO_GAME = "UnitySendMessage CabbageSdkMgr _CabbageSDKCallback ";

    private GameHost() {
    }

    /** Starts MainActivity the way the launcher does, from the manifest's launcher entry. */
    static ActivityController<MainActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // setup() runs create, start, post-create, resume and visible, so dialogs shown during
        // start-up already exist when this returns.
        return Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    /** Starts MainActivity and agrees to the privacy dialog, so that the channel SDK is initialised. */
    static MainActivity agreed() {
        MainActivity activity = launch().get();
        // press's result is ignored: with no privacy dialog showing, the activity is returned
        // without agreement.
        press("同意");
        return activity;
    }

    /** Every "NAME#json" that reached the game's CabbageSdkMgr so far. */
    static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(TO_GAME)) {
                messages.add(item.msg.substring(TO_GAME.length()));
            }
        }
        return messages;
    }

    /** The dialog on screen, or null. */
    static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog keeps the last dialog after it is dismissed, so isShowing filters
        // out a closed one.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Presses the button with this text on the dialog on screen; false when there is none. */
    static boolean press(String text) {
        AlertDialog dialog = dialog();
        // Buttons are tried positive, negative, then neutral; the first one whose text equals text
        // exactly is clicked.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = dialog == null ? null : dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                // Click handlers may post work, and idling runs it before the caller looks at
                // messages or dialogs.
                idle();
                return true;
            }
        }
        return false;
    }

    /** The last message that reached the game, which must be NAME#json, as JSON. */
    static JSONObject last(String name) throws JSONException {
        List<String> messages = messages();
        // With no messages, get(-1) throws IndexOutOfBoundsException; a last message with another
        // name throws AssertionError naming both.
        String message = messages.get(messages.size() - 1);
        if (!message.startsWith(name + "#")) {
            throw new AssertionError("expected " + name + " but the game got " + message);
        }
        // Example: for "PAY_FAIL#{...}" and name PAY_FAIL, 9 characters are skipped and "{...}" is
        // parsed.
        return new JSONObject(message.substring(name.length() + 1));
    }

    /** Answers the permission request that the activity has made, the way the platform does. */
    static void answerPermissions(Activity activity, int grantResult) {
        // The permission request is taken as the next activity started for result; the same
        // grantResult is given for every name in it.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, grantResult);
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The answer goes back to the activity as the result of that same request intent.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        idle();
    }

    /** Runs action, stopping the System.exit that QuitGameApp makes; true when it was made. */
    static boolean exits(Runnable action) {
        // The installed manager only turns System.exit into a SecurityException; its empty
        // checkPermission allows everything else, and finally puts the previous manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            action.run();
            // Idling inside the try also catches an exit made by a task the action posted.
            idle();
            return false;
        } catch (SecurityException e) {
            // Any SecurityException thrown by the action counts as an exit here.
            return true;
        } finally {
            System.setSecurityManager(before);
        }
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
