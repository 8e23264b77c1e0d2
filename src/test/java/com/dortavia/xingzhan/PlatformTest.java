/*
 * Checks, one platform feature per test, what MainActivity's bridge methods do against Android
 * services. The features are SDK params and meta-data, window colours and cutout layout, APK
 * install behind the unknown-sources grant, QQ and phone intents, scheduled local notifications,
 * an in-app web page, free disk space and saving images into Pictures. Each test gets its activity
 * from GameHost.agreed() and reads Robolectric shadows for the intents started, toasts shown,
 * alarms set and MediaStore rows inserted. The two private helpers write fixture files into app
 * storage for the APK and image tests.
 */
package com.dortavia.xingzhan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/** What MainActivity does with the platform. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    @Test
    public void getSdkParamGivesTheVersionCodeAndNothingForAnUnknownName() {
        MainActivity activity = GameHost.agreed();
        assertEquals("468", activity.GetSdkParam("version_code"));
        // The name channel_name gives an empty string here, not null.
        assertEquals("", activity.GetSdkParam("channel_name"));
    }

    @Test
    public void backgroundsAreTheAppsColours() {
        MainActivity activity = GameHost.agreed();
        activity.SetWhiteBackground();
        // The background is cast to ColorDrawable, so both setters must install plain colour
        // drawables: opaque white first, then fully transparent.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
        activity.SetTransparentBackground();
        assertEquals(0x00000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void apkReinstallOpensTheInstallerOnceInstallsAreAllowed() throws IOException {
        MainActivity activity = GameHost.agreed();
        File apk = write(new File(activity.getFilesDir(), "update/game.apk"), new byte[] {'P', 'K'});
        activity.ApkReinstallActive(apk.getPath());
        // Installs are not yet allowed, so the first call only opens the unknown-sources settings
        // page. When that page returns after setCanRequestPackageInstalls(true), the success toast
        // is shown and the installer intent follows.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, ask.getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(ask, 0, null);
        assertEquals("获取安装下载包的权限成功", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK under getFilesDir() is passed as a content Uri whose path is files/ followed by
        // its path relative to that folder.
        assertEquals(Uri.parse("content://com.torlarix.sddx.cps.fileprovider/files/update/game.apk"), install.getData());

        // With the grant now held, a second call goes straight to the installer with the same Uri.
        // A path to a file that does not exist starts nothing.
        activity.ApkReinstallActive(apk.getPath());
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());
        activity.ApkReinstallActive(new File(activity.getFilesDir(), "missing.apk").getPath());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installedPackagesMetaDataPhoneAndQq() {
        MainActivity activity = GameHost.agreed();
        // Until the package is registered with the shadow package manager, OpenQQ only shows a
        // toast and starts no activity.
        assertFalse(activity.IsInstalled("com.tencent.mobileqq"));
        activity.OpenQQ("mqqwpa://im/chat?chat_type=wpa&uin=10000");
        assertEquals("抱歉！请先安装QQ!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        assertTrue(activity.IsInstalled("com.tencent.mobileqq"));
        activity.OpenQQ("mqqwpa://im/chat?chat_type=wpa&uin=10000");
        Intent qqChat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qqChat.getAction());
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000"), qqChat.getData());

        // Lookups return the stored meta-data value as a string, and null for an absent key.
        assertEquals("channel_name", activity.ReadMetaDataFromApplication("THIRD_CHANNEL_NAME"));
        assertNull(activity.ReadMetaDataFromApplication("NO_SUCH_KEY"));

        // The tel: string is passed unchanged as the data of an ACTION_CALL intent.
        activity.CallPhone("tel:10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());
    }

    @Test
    public void notchScreenAndFullScreenLayout() {
        MainActivity activity = GameHost.agreed();
        // Robolectric reports no cutout, so the answer is false followed by four zeros, joined
        // with #.
        assertEquals("false#0#0#0#0", activity.NotchScreen());
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        // Besides returning the string, the call leaves the window in short-edges cutout mode with
        // the FLAG_FULLSCREEN bit set in its flags.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void localNotificationsAreShownAfterTheirIntervalAndCleared() {
        MainActivity activity = GameHost.agreed();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // While notifications are enabled, RequestLocalNotification starts nothing. Once they are
        // disabled, it opens the channel settings for default_id.
        assertTrue(activity.EnableLocalNotification());
        activity.RequestLocalNotification();
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(notifications).setNotificationsEnabled(false);
        assertFalse(activity.EnableLocalNotification());
        activity.RequestLocalNotification();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("default_id", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        shadowOf(notifications).setNotificationsEnabled(true);

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long now = SystemClock.elapsedRealtime();
        // Seconds become milliseconds: the 60 s one-shot triggers at now + 60000 ms, and the
        // repeating 3600 s alarm gets an interval of 3600000 ms. Index 0 is expected to be the
        // one-shot even though it was set second.
        activity.SetLocalNotification(3600, "体力已满", "快回来冒险吧", true);
        activity.SetLocalNotification(60, "活动开始", "限时活动已开启", false);
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm once = scheduled.get(0);
        assertEquals(now + 60_000L, once.triggerAtTime);
        assertEquals(0, once.interval);
        assertEquals(3_600_000L, scheduled.get(1).interval);
        // Firing the alarm and idling the looper lets the triggered work run. It posts a
        // notification on default_id with the title and text given to SetLocalNotification.
        shadowOf(alarms).fireAlarm(once);
        GameHost.idle();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("default_id", shown.getChannelId());
        assertEquals("活动开始", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("限时活动已开启", shown.extras.getString(Notification.EXTRA_TEXT));

        // Clearing must both cancel every scheduled alarm and remove the notifications already
        // shown.
        activity.ClearLocalNotification();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void openUrlInAppShowsThePageTitled() {
        MainActivity activity = GameHost.agreed();
        activity.OpenUrlInApp("https://example.com/notice", "公告");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent is fed to a real MainWebViewActivity. That activity must use the
        // given title and load the URL in a WebView that is the first child of its content view.
        MainWebViewActivity page = Robolectric.buildActivity(MainWebViewActivity.class, started).setup().get();
        assertEquals("公告", page.getTitle().toString());
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://example.com/notice", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void freeDiskSpaceIsWhatTheDataPartitionHasFree() {
        // The counts are total, free and available blocks; the expected result uses the 250
        // available blocks, not the 300 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 250);
        assertEquals(250L * ShadowStatFs.BLOCK_SIZE, MainActivity.GetFreeDiskSpace());
    }

    /**
     * Native graphics mode makes Bitmap.compress write real PNG and WEBP data, which the image
     * helper relies on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImageToAlbumMovesAnImageIntoPictures() throws IOException {
        MainActivity activity = GameHost.agreed();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int before = GameHost.messages().size();
        // An empty path is ignored and adds no message.
        activity.SaveImageToAlbum("", "游戏截图");
        assertEquals(before, GameHost.messages().size());

        File shot = image(new File(activity.getCacheDir(), "shot.png"), Bitmap.CompressFormat.PNG);
        // Counting the entries in /proc/self/fd before and after the save checks that it closes
        // every stream it opened.
        int openFiles = new File("/proc/self/fd").list().length;
        activity.SaveImageToAlbum(shot.getPath(), "游戏截图");
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
        // On success the message is SAVE_IMAGE_SUCCESS#1 and the source file is deleted. One
        // MediaStore row is inserted, under Pictures/ plus the album name, with the file's own
        // name and image/png as its type.
        assertEquals("SAVE_IMAGE_SUCCESS#1", GameHost.messages().get(before));
        assertFalse(shot.exists());
        ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Pictures/游戏截图", saved.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("shot.png", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("image/png", saved.getAsString(MediaStore.MediaColumns.MIME_TYPE));

        // A WEBP image and a file whose bytes are not an image both fail with SAVE_IMAGE_FAIL#1.
        // Neither inserts a row, so the insert count stays at one.
        activity.SaveImageToAlbum(image(new File(activity.getCacheDir(), "shot.webp"), Bitmap.CompressFormat.WEBP).getPath(), "游戏截图");
        assertEquals("SAVE_IMAGE_FAIL#1", GameHost.messages().get(before + 1));
        activity.SaveImageToAlbum(write(new File(activity.getFilesDir(), "broken.jpg"), new byte[] {1, 2, 3}).getPath(), "游戏截图");
        assertEquals("SAVE_IMAGE_FAIL#1", GameHost.messages().get(before + 2));
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    }

    /**
     * Writes an 8 by 8 single-colour bitmap at quality 100 in the given format. Unlike write(), it
     * creates no folders, so the parent must already exist.
     */
    private static File image(File file, Bitmap.CompressFormat format) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /**
     * Creates any missing parent folders, then writes the bytes, replacing a file that is already
     * there.
     */
    private static File write(File file, byte[] bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }
}
