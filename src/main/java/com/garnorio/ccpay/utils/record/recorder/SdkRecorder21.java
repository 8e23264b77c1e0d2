/*
 * Records the screen with MediaRecorder taking its video from a surface. startRecord configures
 * and prepares the encoder, creates a mirroring virtual display that draws into the encoder's
 * surface, and then starts recording. stopRecord stops the encoder and releases both objects.
 * Every result goes to the listener through the UI handler, so callbacks run on that handler's
 * thread whichever thread started or stopped the recording.
 */
package com.garnorio.ccpay.utils.record.recorder;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * Records the screen with MediaRecorder, fed by a virtual display that mirrors the screen.
 */
public class SdkRecorder21 extends BaseRecorder {
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;

    public SdkRecorder21(Context context, Handler handler, RecordListener l) {
        super(context, handler, l);
    }

    @Override
    public void startRecord(int width, int height, int density, String destFilePath) {
        videoWidth = width;
        videoHeight = height;
        filePath = destFilePath;
        // adjustResolution is called after the requested size is stored and before the size
        // reaches the encoder and the display, so whatever videoWidth, videoHeight and
        // videoBitrate hold after it is what gets recorded.
        adjustResolution();
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder, size,
            // bitrate and file, then prepare; any other order throws IllegalStateException.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setVideoSize(videoWidth, videoHeight);
            mediaRecorder.setVideoEncodingBitRate(videoBitrate);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            DisplayManager displayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
            // The recorder's surface is valid only after prepare, so the display is created here;
            // AUTO_MIRROR makes it show the contents of the default display.
            virtualDisplay = displayManager.createVirtualDisplay("record", videoWidth, videoHeight, density,
                    mediaRecorder.getSurface(), DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR);
            mediaRecorder.start();
        } catch (final Exception e) {
            release();
            mUiHandler.post(new Runnable() {
                public void run() {
                    listener.onRecordFailed(e);
                }
            });
            return;
        }
        mUiHandler.post(new Runnable() {
            public void run() {
                listener.onRecordStarted();
            }
        });
    }

    @Override
    public void stopRecord() {
        // A recorder that was never started, was already stopped or failed to start has a null
        // mediaRecorder, so this returns with no callback.
        if (mediaRecorder == null) {
            return;
        }
        mediaRecorder.stop();
        release();
        // Copied to a local so the callback reports this recording's file even if a new
        // startRecord changes filePath before the posted task runs.
        final String path = filePath;
        mUiHandler.post(new Runnable() {
            public void run() {
                listener.onRecordStopped(path);
            }
        });
    }

    private void release() {
        // The display goes before the recorder whose surface it draws into; both fields are nulled
        // so a second release does nothing.
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }
}
