/*
 * Mutable record of audio listening for a chapter. It holds the user, chapter and audio ids, the
 * time spent and the duration as strings, plus sync and online flags. It can be built empty and
 * filled by setters, or in one call with the seven-argument constructor.
 */
package com.zenrania.educationapp.model;

public class AudioView {

    private String chapterId;
    private String duration;
    private String userId;
    private String audioId;
    private String timeSpent;
    private boolean isSync;
    private boolean isOnline;

    public AudioView() {
    }

    /**
     * Arguments come in the order chapterId, userId, audioId, timeSpent, duration, isSync,
     * isOnline; duration comes after timeSpent here, though the field is declared second.
     */
    public AudioView(String chapterId, String userId, String audioId, String timeSpent, String duration, boolean isSync, boolean isOnline) {
        this.chapterId = chapterId;
        this.userId = userId;
        this.audioId = audioId;
        this.timeSpent = timeSpent;
        this.isSync = isSync;
        this.isOnline = isOnline;
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    /**
     * This accessor pair uses the spelling Timespent, unlike the field timeSpent.
     */
    public String getTimespent() {
        return timeSpent;
    }

    public void setTimespent(String timeSpent) {
        this.timeSpent = timeSpent;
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

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
