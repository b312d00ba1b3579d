/*
 * Mutable record of one user's viewing of a video. It holds the time spent and the video's total
 * length as strings, seen and updated timestamps, and sync and online flags. It has only accessors
 * and toString, with no validation or conversion.
 */
package com.zenrania.educationapp.db.model;

public class VideoView {

    private String userId;
    private String videoId;
    private String timeSpent;
    /**
     * Held as text like timeSpent; this class never compares or converts the two.
     */
    private String totalVideoLength;
    /**
     * seenAt is exposed as getCreatedAt and setCreatedAt and is labelled createdAt in toString.
     */
    private String seenAt;
    private String updatedAt;
    private boolean isSync;
    private boolean isOnline;

    public String getTotalVideoLength() {
        return totalVideoLength;
    }

    public void setTotalVideoLength(String totalVideoLength) {
        this.totalVideoLength = totalVideoLength;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public String getCreatedAt() {
        return seenAt;
    }

    public void setCreatedAt(String seenAt) {
        this.seenAt = seenAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    @Override
    public String toString() {
        // The string covers videoId, the time spent, both timestamps and the flags; userId and
        // totalVideoLength do not appear in it.
        return "VideoView{" +
                "videoId='" + videoId + '\'' +
                ", timeSpent='" + timeSpent + '\'' +
                ", createdAt='" + seenAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", isSync=" + isSync +
                ", isOnline=" + isOnline +
                '}';
    }
}
