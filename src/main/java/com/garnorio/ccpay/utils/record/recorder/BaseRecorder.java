/*
 * Holds the recording state shared by subclasses: context, UI handler, listener, output path,
 * target size and bitrate. create picks a subclass by Android API level. Subclasses should set
 * videoWidth and videoHeight before adjustResolution, which caps them by the saved quality
 * setting.
 */
package com.garnorio.ccpay.utils.record.recorder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

/**
 * 录像管理基类
 */
public abstract class BaseRecorder {
    protected Context mContext;
    protected Handler mUiHandler;
    protected String filePath;
    protected RecordListener listener;
    protected int videoWidth;
    protected int videoHeight;
    protected int videoBitrate;
    /**
     * Stays true unless adjustResolution replaces it with the stored setting.
     */
    protected boolean dynamicRotate = true;

    public BaseRecorder(Context context, Handler handler, RecordListener l) {
        mContext = context;
        listener = l;
        mUiHandler = handler;
    }

    /**
     * 创建对象
     */
    public static BaseRecorder create(Context context, Handler handler, RecordListener l) {
        // API 22 and above get SdkRecorder22; API 21 exactly gets SdkRecorder21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new SdkRecorder22(context, handler, l);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new SdkRecorder21(context, handler, l);
        }
        // Below API 21 no recorder exists, so callers must handle null.
        return null;
    }

    /**
     * 调整分辨率
     */
    public  void adjustResolution() {
        // 根据画质设置限制码率和分辨率
        String res = com.garnorio.ccpay.utils.record.RecordSettings.getVideoQuality(mContext);
        // Any quality other than the two checked below keeps this bitrate and leaves the size
        // unchanged.
        videoBitrate = 2560000;
        if (res.equals("清晰")) {
            videoBitrate = 2048000;
            // Each side is capped on its own, so the aspect ratio can change: 1920x1080 becomes
            // 960x540, but 1000x600 also becomes 960x540.
            if (videoWidth > videoHeight) {
                if (videoWidth > 960) {
                    videoWidth = 960;
                }
                if (videoHeight > 540) {
                    videoHeight = 540;
                }
            } else {
                if (videoWidth > 540) {
                    videoWidth = 540;
                }
                if (videoHeight > 960) {
                    videoHeight = 960;
                }
            }
        } else if (res.equals("普通")) {
            videoBitrate = 1024000;
            // For portrait sizes the caps swap, e.g. 1080x1920 becomes 320x480.
            if (videoWidth > videoHeight) {
                if (videoWidth > 480) {
                    videoWidth = 480;
                }
                if (videoHeight > 320) {
                    videoHeight = 320;
                }
            } else {
                if (videoWidth > 320) {
                    videoWidth = 320;
                }
                if (videoHeight > 480) {
                    videoHeight = 480;
                }
            }
        }
        dynamicRotate = com.garnorio.ccpay.utils.record.RecordSettings.isDynamicRotate(mContext);
    }

    /**
     * 开始录制
     */
    public abstract void startRecord(int width, int height, int density, String destFilePath);

    /**
     * 停止录制
     */
    public abstract void stopRecord();
}
