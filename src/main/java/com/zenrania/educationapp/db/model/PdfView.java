/*
 * Mutable record of one user's reading time on a chapter's PDF. It holds the time spent and both
 * timestamps as strings, plus flags for sync and online state. It has no logic beyond getters,
 * setters and toString, so any parsing of these strings is left to whoever reads them.
 */
package com.zenrania.educationapp.db.model;

public class PdfView {

    private String userId;
    private String chapterId;
    private String timeSpent;
    /**
     * seenAt is read and written through getCreatedAt and setCreatedAt, and toString prints it
     * under the label createdAt.
     */
    private String seenAt;
    private String updatedAt;
    /**
     * isSync and isOnline both start false until a setter changes them.
     */
    private boolean isSync;
    private boolean isOnline;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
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
        return "PdfView{" +
                "userId='" + userId + '\'' +
                ", chapterId='" + chapterId + '\'' +
                ", timeSpent='" + timeSpent + '\'' +
                ", createdAt='" + seenAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", isSync=" + isSync +
                ", isOnline=" + isOnline +
                '}';
    }
}
