package com.quicksdk;

/** Stand-in for the channel SDK (sign-in and billing), which can't be had here: the channel's number. */
public class Extend {
    public static final int CHANNEL_TYPE = 1;
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return CHANNEL_TYPE;
    }
}
