package com.zenrania.educationapp;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenrania.educationapp.utils.To;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Receives chat pushes. Each one is broadcast locally as "pushNotification" (extras body, title,
 * timestamp, senderId, receiverId) for the open chat screens, and shown as a notification whose
 * tap opens the chat with the sender.
 * <p>
 * flag_noti, name and senderId1 remember the latest sender for t_chat2; a tap on a chat row
 * clears flag_noti.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    static boolean flag_noti;
    static String name;
    static String senderId1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String body = data.get("body");
        String senderId = data.get("senderId");
        String receiverId = data.get("receiverId");
        String timestamp = data.get("timestamp");
        if (To.isNullOrEmpty(timestamp)) {
            timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
        Log.e("push", title + "," + senderId + "," + receiverId + "," + timestamp);

        Intent pushNotification = new Intent(Config.PUSH_NOTIFICATION);
        pushNotification.putExtra("body", body);
        pushNotification.putExtra("title", title);
        pushNotification.putExtra("timestamp", timestamp);
        pushNotification.putExtra("senderId", senderId);
        pushNotification.putExtra("receiverId", receiverId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

        Intent resultIntent;
        if (senderId != null) {
            flag_noti = true;
            name = title;
            senderId1 = senderId;
            resultIntent = new Intent(getApplicationContext(), t_chat2.class);
            resultIntent.putExtra("title", title);
            resultIntent.putExtra("senderId", senderId);
        } else {
            resultIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        }
        if (resultIntent != null) {
            new NotificationUtils(getApplicationContext()).showNotificationMessage(title, body, timestamp, resultIntent);
        }
    }
}
