package com.zenrania.educationapp.model;

import java.util.ArrayList;

/**
 * One row of the offline reading list: a downloaded PDF (name and file path), or in audio mode a
 * chapter with its downloaded audio files. The audio list stays null for PDFs.
 */
public class OfflineReading {
    private String name;
    private String filePath;
    private ArrayList<OfflineAudioList> offlineAudioLists;

    public OfflineReading() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * An ArrayList of Parcelable items, so it can go into an Intent with
     * putParcelableArrayListExtra.
     */
    public ArrayList<OfflineAudioList> getOfflineAudioLists() {
        return offlineAudioLists;
    }

    public void setOfflineAudioLists(ArrayList<OfflineAudioList> offlineAudioLists) {
        this.offlineAudioLists = offlineAudioLists;
    }
}
