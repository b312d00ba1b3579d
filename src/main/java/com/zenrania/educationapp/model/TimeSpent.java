/*
 * Holds one usage record: a section name, the client OS, a user id, a time amount and a seen
 * count. They are set through the constructor and can be changed through setters; the class does
 * no parsing or serialisation.
 */
package com.zenrania.educationapp.model;

public class TimeSpent {

    private String userOs;
    private long timeSpent;
    private long userId;
    private String sectionName;
    private int seenCount;

    /**
     * The argument order differs from the field order, and userId and timeSpent are both long, so
     * swapping them still compiles.
     */
    public TimeSpent(String sectionName, String userOs, long userId, long timeSpent, int seenCount) {
        this.sectionName= sectionName;
        this.userOs = userOs;
        this.userId= userId;
        this.timeSpent = timeSpent;
        this.seenCount = seenCount;
    }

    public String getOs() {
        return userOs;
    }

    public void setOs(String os) {
        this.userOs = os;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public void setSeenCount(int seenCount) {
        this.seenCount = seenCount;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public long getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(long timeSpent) {
        this.timeSpent = timeSpent;
    }

    @Override
    public String toString() {
        // Leaves out the OS and user id, so "Home", 120, 3 gives "Home 120 3".
        return sectionName+" "+timeSpent+" "+seenCount;
    }
}
