/*
 * Adds nothing to SdkRecorder21, so construction and recording both come from the parent and the
 * two record identically.
 */
package com.garnorio.ccpay.utils.record.recorder;

import android.content.Context;
import android.os.Handler;

/**
 * The recorder from API 22; it records as SdkRecorder21 does.
 */
public class SdkRecorder22 extends SdkRecorder21 {
    public SdkRecorder22(Context context, Handler handler, RecordListener l) {
        super(context, handler, l);
    }
}
