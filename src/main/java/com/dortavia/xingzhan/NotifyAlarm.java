/*
 * Schedules local notifications with AlarmManager and posts each one when its broadcast reaches
 * onReceive. setNotifyAlarm takes a fresh id from the "next_id" counter. That id is both the
 * PendingIntent request code and the notification id. clearAll rebuilds a matching PendingIntent
 * for each stored id, cancels it, and then empties the set. The counter is never reset, so ids
 * keep growing across clears.
 */
package com.dortavia.xingzhan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.torlarix.sddx.cps.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Local notifications: each one set is an alarm that this receiver turns into a notification on
 * channel "default_id". The ids of the alarms set are kept in preferences so that clearAll can
 * cancel them all.
 */
public class NotifyAlarm extends BroadcastReceiver {
    private static final String CHANNEL_ID = "default_id";
    private static final String PREFS = "notify_alarm";
    private static final String IDS = "ids";
    private static final String NEXT_ID = "next_id";

    /**
     * Reads only the app-wide notifications switch; settings of single channels are not looked at.
     */
    public static boolean isNotificationOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system's notification settings of channelId (of the app below Android O).
     */
    public static void goToNotificationSettings(String channelId, Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only the "default_id" channel is created here, whatever channelId is, so that
            // channel exists before its settings screen opens.
            createChannel(context);
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK is needed when context is not an activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shows the notification (title, content) after intervalMillis, and again each interval when
     * repeat is set.
     */
    public static void setNotifyAlarm(Context context, long intervalMillis, String title, String content, boolean repeat) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int id = prefs.getInt(NEXT_ID, 1);
        // The stored set is copied before adding, because the instance that getStringSet returns
        // must not be changed in place.
        Set<String> ids = new HashSet<>(prefs.getStringSet(IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        // Example: on first use id is 1, next_id becomes 2 and ids becomes {"1"}; the next call
        // uses 2. apply writes in the background.
        prefs.edit().putInt(NEXT_ID, id + 1).putStringSet(IDS, ids).apply();

        Intent intent = new Intent(context, NotifyAlarm.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // Extras take no part in PendingIntent matching, so each alarm needs its own request code.
        // Were all alarms given the same code, FLAG_UPDATE_CURRENT would overwrite the extras of
        // an earlier alarm still pending.
        PendingIntent operation = alarmIntent(context, id, intent);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot including sleep, so wall-clock changes don't move the
        // alarm; WAKEUP wakes the device to deliver it.
        long triggerAt = SystemClock.elapsedRealtime() + intervalMillis;
        if (repeat) {
            // A repeating alarm first fires after one interval and then every interval; each
            // firing posts with the same notification id, so it replaces the previous one if it is
            // still shown.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, intervalMillis, operation);
        } else {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, operation);
        }
    }

    /**
     * Cancels every alarm that was set and clears the notifications shown.
     */
    public static void clearAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (String id : prefs.getStringSet(IDS, new HashSet<String>())) {
            // A bare intent to this class with the stored request code matches the scheduled
            // PendingIntent, because extras are ignored in the match, so the alarm is found
            // without its title or content.
            PendingIntent operation = alarmIntent(context, Integer.parseInt(id), new Intent(context, NotifyAlarm.class));
            alarmManager.cancel(operation);
            operation.cancel();
        }
        // Only the id set is removed; next_id keeps counting, so new ids never reuse old ones.
        prefs.edit().remove(IDS).apply();
        // cancelAll removes every notification of the app, not only those posted by these alarms.
        NotificationManagerCompat.from(context).cancelAll();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        createChannel(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setAutoCancel(true);
        // A missing "id" extra gives 0; reusing the alarm's id lets a repeat replace its own
        // notification.
        NotificationManagerCompat.from(context).notify(intent.getIntExtra("id", 0), builder.build());
    }

    private static PendingIntent alarmIntent(Context context, int id, Intent intent) {
        // FLAG_IMMUTABLE is required for PendingIntents from API 31; FLAG_UPDATE_CURRENT writes
        // the new extras into a matching PendingIntent that already exists.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void createChannel(Context context) {
        // Creating a channel that already exists only updates its name, so calling this on every
        // broadcast keeps the channel without resetting the user's choices for it; below API 26
        // the compat call does nothing.
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT)
                        .setName(CHANNEL_ID).build());
    }
}
