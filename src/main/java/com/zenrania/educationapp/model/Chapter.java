/*
 * Chapter of a subject parsed from JSON: ids, number, name, PDF link, an update flag and its
 * videos. The single video fields hold one video. The vidName, vidLink and vidImage lists are
 * filled in step from getVideoList, so index i of each list describes the same video.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;

import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chapter {

    String chapterNo;
    String chapterName;
    String chapterId;
    String pdfLink;
    String chapterVideoLinkId;
    String videoLink;
    String videoName;
    /**
     * The three lists share indexes; entries are only appended to all three together, one per
     * element of getVideoList.
     */
    ArrayList<String> vidName = new ArrayList<>();
    ArrayList<String> vidLink = new ArrayList<>();
    ArrayList<String> vidImage = new ArrayList<>();
    String subjectId;
    String videoImage;
    boolean isUpdated;

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        this.isUpdated = updated;
    }

    public Chapter() {
    }

    /**
     * Reads seven strings in the order chapterId, chapterNo, chapterName, pdfLink,
     * chapterVideoLinkId, videoLink, videoName; it does not read the lists, subjectId or
     * isUpdated.
     */
    protected Chapter(Parcel in) {
        chapterId = in.readString();
        chapterNo = in.readString();
        chapterName = in.readString();
        pdfLink = in.readString();
        chapterVideoLinkId = in.readString();
        videoLink = in.readString();
        videoName = in.readString();
    }

    public Chapter(JSONObject object) {
        try {
            chapterId = object.getString("chapterId");
            chapterNo = object.getString("chapterNo");
            chapterName = object.getString("chapterName");
            pdfLink = object.getString("link");
            // Spaces become %20 so the link can be used as a URL; null or empty values stay
            // unchanged.
            pdfLink = To.isNullOrEmpty(pdfLink) ? pdfLink : pdfLink.replaceAll(" ", "%20");
            isUpdated = object.getBoolean("updated");
            chapterVideoLinkId = object.getString("chapterVideoLinkId");
            videoLink = object.getString("videoLink");
            videoLink = To.isNullOrEmpty(videoLink) ? videoLink : videoLink.replaceAll(" ", "%20");
            videoName = object.getString("videoName");

            // subjectId is read only when videoName is non-empty; otherwise it stays null.
            if (!To.isNullOrEmpty(object.getString("videoName"))) {
                subjectId = object.getString("subjectId");
            }

            // The key is checked with getString first, so a missing getVideoList throws, ends
            // parsing and leaves the lists empty. Each element overwrites chapterVideoLinkId,
            // videoLink and videoName, so after the loop they hold the last video. With two
            // entries, getVideoLink returns the second link, while vidLink holds both.
            if (!To.isNullOrEmpty(object.getString("getVideoList"))) {
                JSONArray jsonArray = object.getJSONArray("getVideoList");
                for(int i = 0 ; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    chapterVideoLinkId = jsonObject.getString("chapterVideoLinkId");
                    videoLink = jsonObject.getString("videoLink");
                    videoLink = To.isNullOrEmpty(videoLink) ? videoLink : videoLink.replaceAll(" ", "%20");
                    vidLink.add(videoLink);
                    videoImage = jsonObject.getString("videoThumbnail");
                    videoImage = To.isNullOrEmpty(videoImage) ? videoImage : videoImage.replaceAll(" ", "%20");
                    vidImage.add(videoImage);
                    videoName = jsonObject.getString("videoName");
                    vidName.add(videoName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getVidName() {
        return vidName;
    }

    public ArrayList<String> getVidImage() {
        return vidImage;
    }

    public ArrayList<String> getVidLink() {
        return vidLink;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getChapterNo() {
        return chapterNo;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public String getChapterVideoLinkId() {
        return chapterVideoLinkId;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getSubjectId() {
        return subjectId;
    }
}
