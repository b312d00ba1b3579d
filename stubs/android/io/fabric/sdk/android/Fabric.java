/*
 * Stand-in for Fabric (io.fabric.sdk.android), the crash-reporting host that the registry does not
 * serve. It only keeps the kits it is started with; nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static void with(Context context, Kit... started) {
        kits = Arrays.asList(started);
        Log.i("Fabric", "stand-in started with " + kits.size() + " kit(s)");
    }
}
