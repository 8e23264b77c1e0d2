/*
 * Checks BaseRecorder from outside. create() picks a subclass by API level, and adjustResolution()
 * scales size and bitrate by the quality saved in the default shared preferences. A full start and
 * stop drives a shadow MediaRecorder and a virtual display. The anonymous listener appends one
 * line per callback to reports, so the callbacks and their order can be compared as one list.
 */
package com.garnorio.ccpay.utils.record.recorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Display;

import com.garnorio.ccpay.utils.record.RecordSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The screen recorder that the app creates. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The recorder is given this main-looper handler, and the tests idle that looper after start
     * and stop before checking any state.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> reports = new ArrayList<>();
    private final RecordListener listener = new RecordListener() {
        @Override
        public void onRecordStarted() {
            reports.add("started");
        }

        @Override
        public void onRecordStopped(String filePath) {
            reports.add("stopped " + filePath);
        }

        @Override
        public void onRecordFailed(Exception e) {
            reports.add("failed " + e);
        }
    };

    @Test
    public void createGivesTheRecorderOfTheApiLevel() {
        // At the test's SDK level the result is SdkRecorder22. Lollipop gives SdkRecorder21, and
        // KitKat gives null.
        assertEquals(SdkRecorder22.class, BaseRecorder.create(context, handler, listener).getClass());
        int sdk = Build.VERSION.SDK_INT;
        try {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP);
            assertEquals(SdkRecorder21.class, BaseRecorder.create(context, handler, listener).getClass());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
            assertNull(BaseRecorder.create(context, handler, listener));
        } finally {
            // SDK_INT is a static field, so it is restored in finally; otherwise later tests in
            // the same run could see KitKat.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void adjustResolutionCapsSizeAndBitrateByQuality() {
        // quality, width, height -> width, height, bitrate
        Object[][] cases = {
            {null, 1920, 1080, 1920, 1080, 2560000},
            {"清晰", 1920, 1080, 960, 540, 2048000}, {"清晰", 1080, 1920, 540, 960, 2048000},
            {"普通", 1920, 1080, 480, 320, 1024000}, {"普通", 1080, 1920, 320, 480, 1024000},
        };
        // With no quality saved, 1920x1080 keeps its size at 2560000 bps. 清晰 halves each side to
        // 960x540 at 2048000, and 普通 gives 480x320 at 1024000; portrait input swaps width and
        // height in both cases. A quality saved by one case stays for the next, so the null case
        // must come first, while nothing is saved yet.
        for (Object[] c : cases) {
            if (c[0] != null) {
                settings().putString(RecordSettings.KEY_VIDEO_QUALITY, (String) c[0]).commit();
            }
            BaseRecorder recorder = BaseRecorder.create(context, handler, listener);
            recorder.videoWidth = (Integer) c[1];
            recorder.videoHeight = (Integer) c[2];
            recorder.adjustResolution();
            assertArrayEquals(String.valueOf(c[0]), new int[] {(Integer) c[3], (Integer) c[4], (Integer) c[5]},
                    new int[] {recorder.videoWidth, recorder.videoHeight, recorder.videoBitrate});
            // dynamicRotate stays true at every quality until KEY_DYNAMIC_ROTATE is saved as
            // false.
            assertTrue(recorder.dynamicRotate);
        }
        settings().putBoolean(RecordSettings.KEY_DYNAMIC_ROTATE, false).commit();
        BaseRecorder recorder = BaseRecorder.create(context, handler, listener);
        recorder.adjustResolution();
        assertFalse(recorder.dynamicRotate);
    }

    @Test
    public void startRecordsTheScreenIntoTheFileAndStopEndsIt() {
        settings().putString(RecordSettings.KEY_VIDEO_QUALITY, "普通").commit();
        String path = context.getFilesDir() + "/record.mp4";
        DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        BaseRecorder recorder = BaseRecorder.create(context, handler, listener);
        // With 普通 saved, 1920 by 1080 input is recorded at 480 by 320 and 1024000 bps, the same
        // values adjustResolution gives.
        recorder.startRecord(1920, 1080, 320, path);
        shadowOf(Looper.getMainLooper()).idle();

        // mediaRecorder is private, so it is read by reflection. Its shadow shows the state,
        // source, format, encoder, output path and size that startRecord set.
        ShadowMediaRecorder media = shadowOf((MediaRecorder) ReflectionHelpers.getField(recorder, "mediaRecorder"));
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, media.getState());
        assertEquals(MediaRecorder.VideoSource.SURFACE, media.getVideoSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, media.getOutputFormat());
        assertEquals(MediaRecorder.VideoEncoder.H264, media.getVideoEncoder());
        assertEquals(path, media.getOutputPath());
        assertArrayEquals(new int[] {480, 320, 1024000},
                new int[] {media.getVideoWidth(), media.getVideoHeight(), media.getVideoEncodingBitRate()});
        // The last display in the list is taken as the one the recorder created, and its size must
        // match the video.
        Display mirror = displays.getDisplays()[displays.getDisplays().length - 1];
        Point size = new Point();
        mirror.getRealSize(size);
        assertEquals(new Point(480, 320), size);

        recorder.stopRecord();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, media.getState());
        // After stop the recorder's display is gone and only the default one remains. The listener
        // saw started, then stopped with the same path.
        assertEquals(1, displays.getDisplays().length);
        assertEquals(Arrays.asList("started", "stopped " + path), reports);
    }

    /**
     * Returns an editor on the default shared preferences; callers commit so that values are
     * stored before the recorder reads them.
     */
    private android.content.SharedPreferences.Editor settings() {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }
}
