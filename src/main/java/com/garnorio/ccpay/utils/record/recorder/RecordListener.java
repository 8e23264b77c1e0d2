/*
 * Callbacks a recorder makes: one at start, one at stop carrying the output file path, and one on
 * failure.
 */
package com.garnorio.ccpay.utils.record.recorder;

/**
 * What a recorder reports, on its UI handler.
 */
public interface RecordListener {
    void onRecordStarted();

    void onRecordStopped(String filePath);

    void onRecordFailed(Exception e);
}
