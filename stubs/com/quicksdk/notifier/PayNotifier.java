package com.quicksdk.notifier;

/** Stand-in for the channel SDK (sign-in and billing), which can't be had here: a listener of its API. */
public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String sdkOrderID, String errorMsg, String extrasParams);

    void onCancel(String cpOrderID);
}
