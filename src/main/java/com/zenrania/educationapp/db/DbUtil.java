/*
 * Keeps one shared SQLiteDatabase in a static field and offers small helpers that run SQL against
 * it. getDatabase opens the handle lazily from the App context, while openDatabase opens it
 * eagerly from a given context. The query helpers print any exception and return an empty or
 * partial list, or null, instead of throwing.
 */
package com.zenrania.educationapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.app.Config;

import java.util.ArrayList;

public class DbUtil implements Config {

    /**
     * This is null until the first open succeeds, and each successful openDatabase call replaces
     * it.
     */
    public static SQLiteDatabase database;

    /**
     * Collects only the first column of each row. An error partway through returns the values
     * gathered so far.
     */
    public static ArrayList<String> getList(String sql, String... args) {
        ArrayList<String> coll = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sql, args);

            while (cursor.moveToNext()) {
                coll.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return coll;
    }

    /**
     * Returns null both when no row matches and when the first column holds SQL NULL.
     */
    public static String getString(String sql, String... args) {
        Cursor cursor = null;

        try {
            cursor = getDatabase().rawQuery(sql, args);

            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }

    public static void execSQL(String sql) {
        try {
            getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If opening fails, the field stays null, null is returned, and the next call tries again.
     */
    public static SQLiteDatabase getDatabase() {
        if (database != null) return database;

        try {
            database = new DatabaseHelper(App.getInstance().getContext()).getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return database;
    }

    /**
     * On failure the previous handle is kept.
     */
    public static boolean openDatabase(Context ctx) {
        try {
            database = new DatabaseHelper(ctx.getApplicationContext()).getDatabase();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
