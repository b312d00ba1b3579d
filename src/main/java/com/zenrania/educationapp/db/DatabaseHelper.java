/*
 * Opens the app's SQLite file at schema version 2 and holds the create statements for the
 * view-tracking and notice tables. SQLiteOpenHelper calls onCreate when no file exists and
 * onUpgrade when the stored version is lower. Both only run create statements, and the "if not
 * exists" clause turns a repeated create into a no-op rather than an error.
 */
package com.zenrania.educationapp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenrania.educationapp.app.Config;

public class DatabaseHelper extends SQLiteOpenHelper implements Config {
    /**
     * SQLiteOpenHelper stores this in the file, and raising it triggers onUpgrade, which acts only
     * when the new version is 2.
     */
    private static final int DB_VERSION = 2;
    private static final String DB_NAME = "ArpanWorld.db";
    /**
     * The flag columns are text and default to 0. The table has no key, so each recorded view is
     * its own row, even for the same user and chapter.
     */
    private static final String CREATE_TABLE_PDF_VIEW_V1 = "create table if not exists tbl_pdf_view ( " +
            "user_id integer not null, " +
            "chapter_id integer not null, " +
            "time_spent text, " +
            "is_sync text default 0, " +
            "is_online text default 0, " +
            "created_at text, " +
            "updated_at text)";

    private static final String CREATE_TABLE_VIDEO_VIEW_V1 = "create table if not exists tbl_video_view ( " +
            "user_id integer not null, " +
            "video_id integer not null, " +
            "time_spent text, " +
            "is_sync text default 0, " +
            "is_online text default 0, " +
            "created_at text, " +
            "video_length text, " +
            "updated_at text)";

    /**
     * Because id is unique, a second insert with the same id fails, and NoticeDao's upsert relies
     * on that.
     */
    private static final String CREATE_TABLE_NOTICE_V1 = "create table if not exists tbl_notice ( " +
            "id text unique, " +
            "class_id text, " +
            "title text, " +
            "type text, " +
            "chapter_id text, " +
            "video_id text, " +
            "is_active text default 0, " +
            "created_at text, " +
            "updated_at text)";
    /**
     * This table uses a "table_" prefix where the others use "tbl_", so DAOs must use this exact
     * name. Here chapter_id may be null.
     */
    private static final String CREATE_TABLE_AUDIO_VIEW_V1 = "create table if not exists table_audio_view ( " +
            "user_id integer not null, " +
            "chapter_id integer, " +
            "audio_id integer not null, " +
            "time_spent text, " +
            "total_duration text, " +
            "is_sync text default 0, " +
            "is_online text default 0, " +
            "created_at text, " +
            "updated_at text)";
    private static final String CREATE_TABLE_CHAPTER_PDF_V1 = "create table if not exists tbl_notice ( " +
            "chapter_id text, " +
            "chapter_no text, " +
            "chapter_name text, " +
            "pdf_link text, " +
            "chapter_video_link_id text, " +
            "video_link text, " +
            "video_name text, " +
            "subject_id text, " +
            "video_image text, " +
            "pdf_file_path text, " +
            "created_at text, " +
            "updated_at text)";

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call opens or creates the file, running onCreate or onUpgrade before it returns.
     */
    public SQLiteDatabase getDatabase() {
        return this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the audio table here too, so it does not depend on onUpgrade.
        db.execSQL(CREATE_TABLE_PDF_VIEW_V1);
        db.execSQL(CREATE_TABLE_VIDEO_VIEW_V1);
        db.execSQL(CREATE_TABLE_NOTICE_V1);
        db.execSQL(CREATE_TABLE_AUDIO_VIEW_V1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 2) {
            Log.d("onUpgrade ",
                    "onUpgrade: " + oldVersion + " " + newVersion
            );

            // version 2 added the audio view table
            db.execSQL(CREATE_TABLE_AUDIO_VIEW_V1);

        }
    }
}
