/*
 * Maps tbl_notice rows to Notice objects and writes notices back with an insert that falls back to
 * an update. Readers run caller SQL and pass each row through the private cursor mapper, with
 * getAll ordering by created_at descending. Writers copy every Notice field into ContentValues and
 * try insertOrThrow before updating by id.
 */
package com.zenrania.educationapp.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenrania.educationapp.db.DbUtil;
import com.zenrania.educationapp.model.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores notices in tbl_notice. All columns are text; id is unique, so upsert keeps one row per
 * notice.
 */
public class NoticeDao {
    /**
     * created_at is text, so rows sort in string order. That matches time order only while every
     * value uses the same fixed format.
     */
    public List<Notice> getAll() {
        return getNoticeList("select * from tbl_notice order by created_at desc");
    }

    /**
     * A row the mapper cannot read is added as null, and an error returns the notices read so far.
     */
    public List<Notice> getNoticeList(String sql, String... args) {
        List<Notice> coll = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = DbUtil.getDatabase().rawQuery(sql, args);

            while (cursor.moveToNext()) {
                coll.add(getNotice(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return coll;
    }

    /**
     * Only the first row is mapped. Returns null when no row matches or on any error.
     */
    public Notice getNotice(String sql, String... args) {
        Cursor cursor = null;

        try {
            cursor = DbUtil.getDatabase().rawQuery(sql, args);

            if (cursor.moveToFirst()) {
                return getNotice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        return null;
    }

    private Notice getNotice(Cursor cursor) {
        try {
            Notice item = new Notice();
            item.setId(cursor.getString(cursor.getColumnIndex("id")));
            item.setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
            item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            item.setType(cursor.getString(cursor.getColumnIndex("type")));
            item.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
            item.setVideoId(cursor.getString(cursor.getColumnIndex("video_id")));
            item.setActive(cursor.getInt(cursor.getColumnIndex("is_active")) == 1);
            item.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
            item.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Sums the per-notice results, which mixes new row ids from inserts with row counts from
     * updates. For example, inserting rows 4 and 5 and updating one notice returns 4 + 5 + 1 = 10.
     */
    public int upsert(List<Notice> notices) {
        int inserted = 0;

        for (Notice item : notices) {
            inserted += upsert(item);
        }

        return inserted;
    }

    public int upsert(Notice notice) {
        ContentValues values = new ContentValues();
        // SQLite lets a unique column hold several NULLs, so a notice with a null id is inserted
        // as a new row each time.
        values.put("id", notice.getId());
        values.put("class_id", notice.getClassId());
        values.put("title", notice.getTitle());
        values.put("type", notice.getType());
        values.put("chapter_id", notice.getChapterId());
        values.put("video_id", notice.getVideoId());
        // This is written as the integer 1 or 0 into a text column. It is stored as "1" or "0" and
        // read back with getInt.
        values.put("is_active", notice.isActive() ? 1 : 0);
        values.put("created_at", notice.getCreatedAt());
        values.put("updated_at", notice.getUpdatedAt());

        // try an insert first; if it fails, update the existing row by id
        try {
            return (int) DbUtil.getDatabase().insertOrThrow("tbl_notice", null, values);
        } catch (Exception ex) {
            // Runs when a row with that id exists already (id is unique): it is updated in place.
            return DbUtil.getDatabase().update("tbl_notice", values, "id=?", new String[]{
                    values.getAsString("id")
            });
        }
    }
}
