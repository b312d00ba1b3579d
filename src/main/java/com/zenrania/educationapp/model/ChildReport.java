package com.zenrania.educationapp.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One row of a child's report for a subject (ChildReportActivity): PDF reading time, video
 * watching time or a test record. JSON keys: date, chapterName, spendTime (required; a missing
 * one stops reading and leaves the later fields unset), videoName (video rows only; missing or
 * null means the chapter name is shown), progress (0-100: share of the video watched or the
 * test score; missing or null means the row has no progress ring, -1).
 */
public class ChildReport {
    private String date, chapterName, videoName, spendTime;
    private int progress = -1;

    public ChildReport(JSONObject object) {
        try {
            date = object.getString("date");
            chapterName = object.getString("chapterName");
            spendTime = object.getString("spendTime");
            videoName = object.isNull("videoName") ? null : object.getString("videoName");
            progress = object.isNull("progress") ? -1 : object.getInt("progress");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDate() {
        return date;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getSpendTime() {
        return spendTime;
    }

    public int getProgress() {
        return progress;
    }
}
