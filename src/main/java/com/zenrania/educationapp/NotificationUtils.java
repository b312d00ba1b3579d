/*
 * Posts a push message as a notification and turns the "yyyy-MM-dd HH:mm:ss" timestamp it carries
 * into its shown time. On Android O and later, the channel is created before each post. Every
 * notification uses the same id and request code, so a new message replaces the previous one and
 * its tap target. clearNotifications removes all of them.
 */
package com.zenrania.educationapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zenrania.educationapp.utils.To;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows push messages in the notification area and clears them once a chat screen is open.
 */
public class NotificationUtils {
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Shows the message; a tap opens the given intent.
     *
     * @param timeStamp "yyyy-MM-dd HH:mm:ss", shown as the notification's time
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        // An empty or null body posts nothing.
        if (To.isNullOrEmpty(message)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same id just updates it, so calling
            // this on every message is harmless.
            NotificationChannel channel = new NotificationChannel(Config.CHANNEL_ID, Config.CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(Config.CHANNEL_DESCRPTION);
            notificationManager.createNotificationChannel(channel);
        }

        // The intent starts a task from a non-activity context, and CLEAR_TOP reuses the chat
        // screen if it is already in the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // Request code 0 is shared, and with FLAG_UPDATE_CURRENT the latest intent's extras, such
        // as the sender, replace those of the pending intent already posted.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, Config.CHANNEL_ID)
                .setSmallIcon(R.mipmap.mm_onlinelesson)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(getTimeMilliSec(timeStamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);
        // The fixed id makes each push replace the previous notification instead of stacking.
        notificationManager.notify(Config.NOTIFICATION_ID, builder.build());
    }

    /**
     * Removes every notification the app has shown.
     */
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * @return the time in milliseconds, or now when the text cannot be read
     */
    public static long getTimeMilliSec(String timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A null or unparsable text throws here, so the method returns the current time
            // instead.
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
