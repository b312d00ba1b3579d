package com.zenrania.educationapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Restarts the app at its launcher screen in a fresh task, so every screen is built again
 * (SettingsActivity opens it after the language is changed).
 */
public class LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(launcher);
        finish();
    }
}
