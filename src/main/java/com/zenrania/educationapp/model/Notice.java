package com.zenrania.educationapp.model;

import com.zenrania.educationapp.utils.To;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One notification for the user, from get-notification or the tbl_notice table (NoticeDao).
 * JSON keys: id, title, body, createdAt (required; a JSON null reads as "null"), and classId,
 * type, chapterId, videoId, updatedAt (optional, "" when missing), active (true/false or 1/0:
 * not read yet).
 */
public class Notice {
    private String id, classId, title, type, chapterId, videoId, createdAt, updatedAt;
    /** tbl_notice keeps no body, so a notice read back from it has none */
    private String body = "";
    private boolean active;

    public Notice() {
    }

    public Notice(JSONObject object) throws JSONException {
        id = object.getString("id");
        title = object.getString("title");
        body = object.getString("body");
        createdAt = object.getString("createdAt");
        classId = object.optString("classId");
        type = object.optString("type");
        chapterId = object.optString("chapterId");
        videoId = object.optString("videoId");
        updatedAt = object.optString("updatedAt");
        active = To.Boolean(object.optString("active"));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
