/*
 * Sets up crash reporting, debugging, analytics, messaging services and shared typefaces once at
 * process start, and exposes the running instance through a static accessor. Beyond that it keeps
 * an in-memory string cache and reads and writes the board id and name through Util under the
 * "profile" group. getInstance returns null until onCreate has assigned the singleton.
 */
package com.zenrania.educationapp.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.facebook.stetho.Stetho;
import com.flurry.android.FlurryAgent;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.zenrania.educationapp.fcm_service;
import com.zenrania.educationapp.model.Profile;
import com.zenrania.educationapp.utils.Util;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class App extends Application implements Config {
    private static App singleton;

    /**
     * Loaded once in onCreate so views can share them instead of reading assets again; each field
     * is null before onCreate runs.
     */
    public Typeface TYPO_TF,BASKVILL_TF,MON_TF,BOBBLEBODY_LIGHT_TF,GARAMOND_REGULAR_TF,GARAMOND_ITALIC_TF,LIGHTHOUSE_TF,RM_TF,RL_TF,ARIAL_TF,BEBAS_NEUE_TF,COMIC_TF;

    /**
     * The capacity of 1000 only presizes the map; nothing limits how many entries it holds, and
     * they last only as long as the process.
     */
    private HashMap<String, String> cache = new HashMap<>(1000);

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Stetho.initializeWithDefaults(this);
        TYPO_TF = Typeface.createFromAsset(getAssets(), "typo.otf");

        BASKVILL_TF = Typeface.createFromAsset(getAssets(), "BASKVILL.TTF");
        MON_TF = Typeface.createFromAsset(getAssets(), "mon.otf");

        BOBBLEBODY_LIGHT_TF = Typeface.createFromAsset(getAssets(), "bobblebody_light.TTF");
        GARAMOND_REGULAR_TF = Typeface.createFromAsset(getAssets(), "Garamond_Regular.ttf");

        GARAMOND_ITALIC_TF = Typeface.createFromAsset(getAssets(), "Garamond_Italic.ttf");
        LIGHTHOUSE_TF = Typeface.createFromAsset(getAssets(), "lighthouse.ttf");
        RM_TF = Typeface.createFromAsset(getAssets(), "rm.ttf");
        RL_TF = Typeface.createFromAsset(getAssets(), "rl.ttf");
        ARIAL_TF = Typeface.createFromAsset(getAssets(), "arial.ttf");
        BEBAS_NEUE_TF = Typeface.createFromAsset(getAssets(), "BebasNeue.otf");
        COMIC_TF = Typeface.createFromAsset(getAssets(), "comic.ttf");
        // Assigned only after every typeface has loaded, so code reaching the app through
        // getInstance finds the font fields already set.
        singleton = this;
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        // Any exception from starting either service is caught and ignored, so app start
        // continues.
        try {
            startService(new Intent(this,fcm_service.class));
            startService(new Intent(this,com.google.firebase.messaging.FirebaseMessagingService.class));
        }catch (Exception e){

        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can load by
        // the time onCreate calls the libraries.
        MultiDex.install(this);
    }


    public static synchronized App getInstance() {
        return singleton;
    }

    /**
     * Leaves val as the only value under key; HashMap also accepts a null key or value.
     */
    public void putCache(String key, String val) {
        cache.remove(key);
        cache.put(key, val);
    }

    /**
     * Returns null both for a key never cached and for one cached with a null value.
     */
    public String getCache(String key) {
        return cache.get(key);
    }

    public Context getContext() {
        return this.getApplicationContext();
    }

    /**
     * Builds a new Profile on every call, with this application as its context.
     */
    public Profile getProfile() {
        return new Profile(this);
    }

    public void setBoardId(String boardId){
        Util.putValue(this, "profile", "boardId", boardId);
    }
    public String getBoardId(){
      // Returns an empty string when no board id has been saved; getBoardName does the same for
      // the name.
      return   Util.getValue(this, "profile", "boardId", "");
    }

    public void setBoardName(String boardName){
        Util.putValue(this, "profile", "boardName", boardName);
    }
    public String getBoardName(){
        return   Util.getValue(this, "profile", "boardName", "");
    }

}
