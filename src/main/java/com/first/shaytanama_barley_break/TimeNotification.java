/*
 * Posts a reminder notification that opens MainActivity, then schedules the same broadcast to run
 * again 24 hours later. On each alarm it notifies once and re-arms itself, so the reminder repeats
 * daily after the first broadcast arrives.
 */
package com.first.shaytanama_barley_break;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class TimeNotification extends BroadcastReceiver {
    /**
     * A fixed id makes each new notification replace the previous one rather than stack.
     */
    private static final int NOTIFY_ID = 101;

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent resultIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP removes the
        // activities above an existing MainActivity.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context,
                        0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelID = "channel";
            String channelName = "My channel";
            String description = "My channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Android 8.0 and later require a channel. Creating one with an existing id does not
            // add a duplicate. The id must match the "channel" string given to the builder below.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_message))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(resultPendingIntent);
        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_ID, notification);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Reusing the received intent keeps the same target and extras. CANCEL_CURRENT replaces
        // any pending alarm built from a matching intent.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // 24*60*60*1000 is 86,400,000 ms, which fits in an int, so the next alarm is one day from
        // now, in wall-clock time, and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 24*60*60*1000, pi);
    }
}
