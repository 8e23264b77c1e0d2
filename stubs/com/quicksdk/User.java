package com.quicksdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Stand-in for the channel SDK (sign-in and billing), which can't be had here: it signs in a
 * stand-in account, whose uid is made once per install and kept, with a new token at each login.
 * A login while an account is signed in switches to a new account.
 */
public class User {
    private static final String TAG = "QuickSDK";
    private static final User instance = new User();

    private UserInfo account;
    /** The application that the account is signed in under; a new process signs in anew. */
    private Context session;
    private String nextLoginFailure;
    private boolean cancelNextLogin;
    private GameRoleInfo roleInfo;
    private boolean roleCreate;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (nextLoginFailure != null) {
            String msg = nextLoginFailure;
            nextLoginFailure = null;
            sdk.getLoginNotifier().onFailed(msg, "-1");
            return;
        }
        if (cancelNextLogin) {
            cancelNextLogin = false;
            sdk.getLoginNotifier().onCancel();
            return;
        }
        // No sign-in screen is shown: the uid comes from local preferences and the notifier is
        // called before login returns, where the channel SDK answers only after the user signs in
        // through its own screen.
        Context app = activity.getApplicationContext();
        boolean switching = account != null && session == app;
        SharedPreferences prefs = app.getSharedPreferences("quicksdk_stand_in", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null || switching) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        account = new UserInfo(uid, "player_" + uid.substring(0, 6), UUID.randomUUID().toString());
        session = app;
        Log.i(TAG, (switching ? "switch account " : "login ") + uid);
        if (switching) {
            sdk.getSwitchAccountNotifier().onSuccess(account);
        } else {
            sdk.getLoginNotifier().onSuccess(account);
        }
    }

    public void logout(Activity activity) {
        account = null;
        Log.i(TAG, "logout");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean create) {
        roleInfo = info;
        roleCreate = create;
        Log.i(TAG, "setGameRoleInfo " + info + " create " + create);
    }

    public GameRoleInfo getGameRoleInfo() {
        return roleInfo;
    }

    public boolean isRoleCreate() {
        return roleCreate;
    }

    /** For a test: the next login fails with this message. */
    public void failNextLogin(String msg) {
        nextLoginFailure = msg;
    }

    /** For a test: the user cancels the next login. */
    public void cancelNextLogin() {
        cancelNextLogin = true;
    }
}
