package com.zenrania.educationapp.db.dao;

import android.content.ContentValues;

import com.zenrania.educationapp.comp.BActivity;
import com.zenrania.educationapp.db.DbUtil;

import java.sql.Timestamp;

/**
 * Writes time spent watching a video into tbl_video_view.
 */
public class VideoViewDao {

    /**
     * @param videoLength the video's length in seconds, "" when not known
     * @return the new rowid, or -1 if the insert failed
     */
    public int insert(String videoId, long totalTime, String videoLength, boolean isOnline) {
        ContentValues values = new ContentValues();

        // user_id is not null, so without a loaded profile the insert fails and returns -1.
        if (BActivity.Profile != null) {
            values.put("user_id", BActivity.Profile.getUserId());
        }

        values.put("video_id", videoId);
        values.put("time_spent", totalTime);
        values.put("video_length", videoLength);
        values.put("is_online", isOnline ? "1" : "0");
        values.put("created_at", new Timestamp(System.currentTimeMillis()).toString());

        return (int) DbUtil.getDatabase().insert("tbl_video_view", null, values);
    }
}
