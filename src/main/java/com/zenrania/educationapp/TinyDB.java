package com.zenrania.educationapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Lists kept in the app's default preferences, one comma-separated value per key.
 */
public class TinyDB {
    private SharedPreferences preferences;

    public TinyDB(Context appContext) {
        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * @return the stored numbers, or an empty list when nothing is stored under the key
     */
    public ArrayList<Integer> getListInt(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        for (String item : TextUtils.split(preferences.getString(key, ""), ",")) {
            list.add(Integer.parseInt(item));
        }
        return list;
    }

    public void putListInt(String key, ArrayList<Integer> intList) {
        preferences.edit().putString(key, TextUtils.join(",", intList)).apply();
    }
}
