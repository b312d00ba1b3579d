/*
 * Records and reads PDF reading-time rows in tbl_pdf_view through the shared DbUtil database. A
 * row comes either from a PdfView or from a chapter id and elapsed time, with the user taken from
 * BActivity.Profile. Reads run a caller's SQL or a full-table select and map each row through the
 * private cursor mapper.
 */
package com.zenrania.educationapp.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.db.model.PdfView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class PdfViewDao {
    public void deleteAll() {
        DbUtil.execSQL("delete from tbl_pdf_view");
    }

    /**
     * There is no filter or ordering, so both synced and unsynced rows come back.
     */
    public List<PdfView> getPdfViewList() {
        return getPdfViewList("select * from tbl_pdf_view");
    }

    /**
     * An error returns the rows read so far, and a row the mapper cannot read is added as null.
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

    /**
     * Any exception while reading a column makes this return null instead of a partial item.
     */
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

    public int insert(PdfView pdfView) {
        ContentValues values = new ContentValues();
        values.put("user_id", pdfView.getUserId());
        values.put("chapter_id", pdfView.getChapterId());
        values.put("time_spent", pdfView.getTimeSpent());
        // Flags are stored as the text "1" or "0", and the mapper reads them back as true only
        // when getInt gives 1.
        values.put("is_sync", pdfView.isSync() ? "1" : "0");
        values.put("is_online", pdfView.isOnline() ? "1" : "0");
        // created_at is taken from the clock at insert, not from pdfView, and updated_at is left
        // null.
        values.put("created_at", new Timestamp(System.currentTimeMillis()).toString());

        // Returns the new row id cast to int, or -1 if the insert fails.
        return (int) DbUtil.getDatabase().insert("tbl_pdf_view", null, values);
    }

    /**
     * user_id is omitted when no Profile is set; since the column is not null, the insert then
     * fails with -1. is_sync and updated_at are not given, so the row starts with is_sync 0.
     */
    public int insert(String chapterId, long totalTime, boolean isOnline) {
        ContentValues values = new ContentValues();

        if (BActivity.Profile != null) {
            values.put("user_id", BActivity.Profile.getUserId());
        }

        values.put("chapter_id", chapterId);
        // Text affinity stores a long such as 4500 as "4500".
        values.put("time_spent", totalTime);
        values.put("is_online", isOnline ? "1" : "0");
        values.put("created_at", new Timestamp(System.currentTimeMillis()).toString());

        return (int) DbUtil.getDatabase().insert("tbl_pdf_view", null, values);
    }
}
