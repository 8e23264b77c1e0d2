package com.quicksdk.notifier;

/** Stand-in for the channel SDK (sign-in and billing), which can't be had here: a listener of its API. */
public interface ExitNotifier {
    void onSuccess();

    void onFailed(String msg, String code);
}
