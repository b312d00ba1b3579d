/*
 * Stand-in for Firebase Cloud Messaging's service: pushes come from Google's servers, which
 * cannot be had here. A message is delivered by starting the service with an Intent whose
 * extras are the message's data, as FCM hands it over; it then reaches onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
