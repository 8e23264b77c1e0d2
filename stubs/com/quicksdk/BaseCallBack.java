package com.quicksdk;

/** Stand-in for the channel SDK (sign-in and billing), which can't be had here: a callback of its API. */
public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
