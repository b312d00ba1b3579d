package com.zenrania.educationapp.model;

import org.json.JSONObject;

/**
 * One row of the audio player's list: a chapter audio from the server (id, name, link) or a
 * downloaded file (name and path only). filePath is where the audio is, or will be, kept offline.
 */
public class AudioModel {
    private String audioId;
    private String audioName;
    private String audioLink;
    private String filePath;

    public AudioModel(String audioId, String audioName, String audioLink, String filePath) {
        this.audioId = audioId;
        this.audioName = audioName;
        this.audioLink = audioLink;
        this.filePath = filePath;
    }

    /**
     * Keys are read in order, so a missing one leaves it and the later fields null. Spaces in the
     * link become %20, as for the chapter links.
     */
    public AudioModel(JSONObject object, String filePath) {
        this.filePath = filePath;
        try {
            audioId = object.getString("audioId");
            audioName = object.getString("audioName");
            audioLink = object.getString("audioLink").replaceAll(" ", "%20");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAudioId() {
        return audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public String getFilePath() {
        return filePath;
    }
}
