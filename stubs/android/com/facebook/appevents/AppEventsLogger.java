/*
 * Stand-in for the Facebook SDK's event logger: the SDK needs a Facebook app id and Facebook's
 * servers. Events are written to the log only.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", eventName);
    }
}
