/*
 * Builds and posts the app's notifications on two channels: a silent service channel and a
 * high-importance local channel. sendNotification first calls isNotificationEnabled, which also
 * creates the local channel when it is missing. It then advances the shared static notifyId,
 * builds click and delete broadcasts to NotificationReceiver, and posts under that id. The cancel
 * methods and the foreground checks read the same process-wide state, and the settings helpers
 * choose a settings screen by API level.
 */
package com.brivatia.sunlogin.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.pojo.NoticeBean;
import com.brivatia.sunlogin.receiver.NotificationReceiver;

import java.util.List;

public class NotificationManagerUtils {

    /**
     * Actions set on the click and delete broadcasts, so NotificationReceiver can tell the two
     * apart.
     */
    public static final String NOTIFICATION_ACTION_CLICK = "local_notification_clicked";
    public static final String NOTIFICATION_ACTION_CANCEL = "local_notification_cancelled";

    private static final String NOTIFICATION_LOCAL_NAME = "localNotification";
    private static final String NOTIFICATION_SERVICE_NAME = "socketNotification";
    private static final String NOTIFICATION_LOCAL_CHANNEL = "1";
    private static final String NOTIFICATION_SERVICE_CHANNEL = "2";
    private static final String GOOGLE_BRAND="google";
    /**
     * Incremented before each post, so the first notification gets id 11. Each post's id is also
     * the request code of both its PendingIntents, so a later notice's FLAG_UPDATE_CURRENT does
     * not overwrite an earlier notice's click extras.
     */
    private static int notifyId = 10;

    /**
     * Uses NotificationChannel and the channel-aware Notification.Builder without a version check,
     * so it needs API 26 or higher. The returned notification carries only the service channel id.
     */
    public static Notification createServiceNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_SERVICE_CHANNEL, NOTIFICATION_SERVICE_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.enableVibration(false);
        // A zero-length vibration and a null sound keep this channel silent, together with the
        // disabled lights and badge.
        notificationChannel.setVibrationPattern(new long[]{0});
        notificationChannel .setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);

        return new Notification.Builder(context,NOTIFICATION_SERVICE_CHANNEL)
                .build();
    }

    public static void sendNotification(Context context, NoticeBean notice) {
        if (!isNotificationEnabled(context)) return;
        notifyId++;
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(NOTIFICATION_ACTION_CLICK);
        intent.putExtra("ACTION_TYPE", notice.getEvent());
        intent.putExtra("ACTION_OPEN_URL", notice.getTarget());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent cancelIntent = new Intent(context, NotificationReceiver.class);
        cancelIntent.setAction(NOTIFICATION_ACTION_CANCEL);
        PendingIntent cancelPending = PendingIntent.getBroadcast(context,
                notifyId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Run on every send; recreating an existing channel id does not reset the settings the
        // user has changed.
        setNotificationChannel(notificationManager);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_LOCAL_CHANNEL)
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(notice.getTitle())
                .setContentText(notice.getMessage())
                .setSound(soundUri)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(cancelPending);
        try {
            if (GOOGLE_BRAND.equals(android.os.Build.BRAND)) {
                builder.setSmallIcon(R.mipmap.logo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notificationManager != null) {
            // A new id on each call stacks notifications rather than replacing the previous one.
            notificationManager.notify(notifyId, builder.build());
        }
    }

    /**
     * Cancels only the id of the most recent sendNotification; earlier notices stay. Nothing is
     * cancelled while notifications are disabled.
     */
    public static void cancelNotificationManager(Context context) {
        if (!isNotificationEnabled(context)) return;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancel(notifyId);
    }

    public static void cancelAllNotification(Context context) {
        if (!isNotificationEnabled(context)) return;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.cancelAll();
    }

    /**
     * Compares the package of the top activity in the most recent task with this app's package; an
     * empty or null task list gives false.
     */
    public static boolean isForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            return runningTaskInfos.get(0).topActivity.getPackageName()
                    .equals(context.getPackageName());
        }
        return false;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        // A null ActivityManager or a null process list gives false.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager == null ? null : activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        // True only for a process named exactly as the package with IMPORTANCE_FOREGROUND; any
        // other importance level gives false.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                return true;
        return false;
    }

    /**
     * Below API 26 this does nothing. Channel importance, lights and vibration apply when the
     * channel is first created, so changing them here does not alter a channel that already exists
     * on a device.
     */
    private static void setNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence name = NOTIFICATION_LOCAL_NAME;
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_LOCAL_CHANNEL, name, importance);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(true);
            channel.setBypassDnd(true);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Starts from the app-wide switch. On API 26+ it also requires the local channel not to be
     * blocked: if the app is enabled but the user set that channel to IMPORTANCE_NONE, the result
     * is false.
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean isOpened = true;
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        isOpened = notification.areNotificationsEnabled();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_LOCAL_CHANNEL);
            // Creates the channel when it is missing so the importance read below has a channel to
            // read.
            if (channel == null) {
                setNotificationChannel(notificationManager);
                channel = notificationManager.getNotificationChannel(NOTIFICATION_LOCAL_CHANNEL);
            }
            isOpened = isOpened && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return isOpened;
    }

    /**
     * API 26+ opens the app's notification settings page and API 22 or lower opens the general
     * settings screen. API 23 to 25 opens the app details page, falling back to general settings
     * if that start throws.
     */
    public static void openNotificationSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);
            // NEW_TASK lets the settings page start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            openSystemConfig(context);
        } else {
            try {
                openAppInfo(context);
            } catch (Exception e) {
                e.printStackTrace();
                openSystemConfig(context);
            }
        }
    }

    public static void openSystemConfig(Context context) {
        try {
            context.startActivity(new Intent(
                    android.provider.Settings.ACTION_SETTINGS));
        } catch (Exception e) {
            // A failure to open settings is only printed; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Opens the app details settings page for this package. Exceptions from startActivity reach
     * the caller, which openNotificationSettings relies on for its fallback.
     */
    public static void openAppInfo(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
