/*
 * Reads and writes audio listening records in table_audio_view through the shared DbUtil database,
 * and also maps and inserts PDF view rows. getAudioView turns every stored audio row into an
 * AudioView, and insert(AudioView) writes one. The PdfView readers run caller SQL and map each row
 * through the private cursor mapper, and the three-argument insert records reading time in
 * tbl_pdf_view.
 */
package com.zenrania.educationapp.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.db.model.PdfView;
import com.zenrania.educationapp.model.AudioView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class AudioDao {


    public void deleteAll() {
        DbUtil.execSQL("delete from table_audio_view");
    }

    /**
     * The query must return the columns the private mapper reads. A row it cannot map is added as
     * null, and an error returns the rows read so far.
     */
    public List<PdfView> getPdfViewList(String sql, String... args) {
        List<PdfView> coll = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = DbUtil.getDatabase().rawQuery(sql, args);

            while (cursor.moveToNext()) {
                coll.add(getPdfView(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return coll;
    }

    /**
     * Returns every row in table order, without reading is_sync or the timestamps. Unlike the
     * other readers it has no catch, so a query error reaches the caller.
     */
    public List<AudioView> getAudioView() {
        List<AudioView> coll = new ArrayList<>();
        AudioView audioView ;
        Cursor cursor = DbUtil.getDatabase().rawQuery("select * from table_audio_view", null);
        if (cursor != null) {

            while (cursor.moveToNext()) {
                audioView = new AudioView();
                audioView.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                audioView.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                audioView.setAudioId(cursor.getString(cursor.getColumnIndex("audio_id")));
                audioView.setTimespent(cursor.getString(cursor.getColumnIndex("time_spent")));
                audioView.setDuration(cursor.getString(cursor.getColumnIndex("total_duration")));
                // is_online holds the text "1" or "0". getInt converts "1" to 1, so only that
                // value reads as online.
                audioView.setOnline(cursor.getInt(cursor.getColumnIndex("is_online")) == 1);
                coll.add(audioView);
            }
            cursor.close();
        }
        return coll;
    }

    /**
     * Maps only the first row, and returns null when there is none or on any error.
     */
    public PdfView getPdfView(String sql, String... args) {
        Cursor cursor = null;

        try {
            cursor = DbUtil.getDatabase().rawQuery(sql, args);

            if (cursor.moveToFirst()) {
                return getPdfView(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }

    private PdfView getPdfView(Cursor cursor) {
        try {
            PdfView item = new PdfView();
            item.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            item.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
            item.setTimeSpent(cursor.getString(cursor.getColumnIndex("time_spent")));
            item.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
            item.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
            item.setSync(cursor.getInt(cursor.getColumnIndex("is_sync")) == 1);
            item.setOnline(cursor.getInt(cursor.getColumnIndex("is_online")) == 1);
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * created_at and updated_at are not set and stay null. is_sync is passed as the boolean from
     * isSync(), not as the "1"/"0" text used for is_online.
     */
    public int insert(AudioView audioView) {
        ContentValues values = new ContentValues();
        values.put("user_id", audioView.getUserId());
        values.put("chapter_id", audioView.getChapterId());
        values.put("audio_id", audioView.getAudioId());
        values.put("time_spent", audioView.getTimespent());
        values.put("total_duration", audioView.getDuration());
        values.put("is_sync", audioView.isSync());
        values.put("is_online", audioView.isOnline() ? "1" : "0");

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and the long is cast to
        // int.
        return (int) DbUtil.getDatabase().insert("table_audio_view", null, values);
    }

    /**
     * Writes to tbl_pdf_view. With no Profile, user_id is left out; since that column is not null,
     * the insert fails and -1 is returned.
     */
    public int insert(String chapterId, long totalTime, boolean isOnline) {
        ContentValues values = new ContentValues();

        if (BActivity.Profile != null) {
            values.put("user_id", BActivity.Profile.getUserId());
        }

        values.put("chapter_id", chapterId);
        // The column has text affinity, so a totalTime of 4500 is stored as "4500".
        values.put("time_spent", totalTime);
        values.put("is_online", isOnline ? "1" : "0");
        values.put("created_at", new Timestamp(System.currentTimeMillis()).toString());

        return (int) DbUtil.getDatabase().insert("tbl_pdf_view", null, values);
    }
}
