/*
 * Reads a model paper from JSON. Every key is required, so a missing one makes getString throw and
 * no TestPaper is built.
 */
package com.zenrania.educationapp.model;

import org.json.JSONObject;

/**
 * A model test paper of a chapter: its number, name and PDF link.
 */
public class TestPaper {
    private String mpId, chapterId, mpNo, modelPaperName, mpLink;

    public TestPaper(JSONObject object) throws Exception {
        mpId = object.getString("mpId");
        chapterId = object.getString("chapterId");
        mpNo = object.getString("mpNo");
        modelPaperName = object.getString("modelPaperName");
        // Spaces become %20, e.g. "Paper 1.pdf" gives "Paper%201.pdf"; other characters are left
        // as they are.
        mpLink = object.getString("mpLink").replaceAll(" ", "%20");
    }

    public String getMpId() {
        return mpId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getMpNo() {
        return mpNo;
    }

    public String getModelPaperName() {
        return modelPaperName;
    }

    public String getMpLink() {
        return mpLink;
    }
}
