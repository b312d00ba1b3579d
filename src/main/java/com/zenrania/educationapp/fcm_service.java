package com.zenrania.educationapp;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zenrania.educationapp.utils.Util;

/**
 * Handles Firebase token refreshes. It reads the new registration token, stores it in preferences
 * under both "regId" and "deviceId" through Util.putValue, and sends a local
 * "registrationComplete" broadcast carrying it as the "token" extra.
 */
public class fcm_service extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh(){
        String regId = FirebaseInstanceId.getInstance().getToken();
        Log.e("dev firebase token", "Refreshed token");
        storeRegIdInPref(regId);
        sendRegistrationToServer(regId);
        // Notify UI that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", regId);
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);

    }
    /**
     * Only stores the token locally under "deviceId"; nothing is sent over the network here.
     */
    private void sendRegistrationToServer(String token){
        Util.putValue(getApplicationContext(),"deviceId",token);
    }
    private void storeRegIdInPref(String token){
        Util.putValue(getApplicationContext(),"regId",token);
    }
}
