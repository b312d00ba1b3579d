/*
 * Models one quiz question with four options and the right answer, built from either a stress-test
 * or a regular JSON shape, plus optional PDF details and video links. Callers set the user's
 * answer and the attempted flag later through setters. Parcel copies carry only the string fields,
 * so chapterName, the attempted flag and the video list do not survive a round trip.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Quiz implements Parcelable {

    /**
     * userAns, set by setUserAns, is the only string here not read from JSON. stressTestId is
     * filled only for stress-test questions, and quizNo and more only for regular ones; the rest
     * stay null.
     */
    private String quiz, stressTestId, quizNo, quizId, opt1, opt2, opt3, opt4, rightAns, more, userAns,  pdfUrl, chapterName;

    private boolean isAttempted;
    /**
     * Starts empty, so getVideoList returns an empty list rather than null when the JSON has no
     * videoLinks or the object came from a Parcel, unless setVideoList has replaced it.
     */
    private List<Video> videoList = new ArrayList<>();

    public Quiz(JSONObject obj, boolean isStressTestQuiz) {
        try {
            if (isStressTestQuiz) {
                quiz = obj.getString("question");
                // A missing or null test id becomes "0"; the question id falls back to
                // "questionNo" when "questionId" is absent or null.
                stressTestId = obj.isNull("strssTestId") ? "0" : obj.getString("strssTestId");
                quizId = obj.isNull("questionId") ? obj.getString("questionNo") : obj.getString("questionId");
                opt1 = obj.getString("option1");
                opt2 = obj.getString("option2");
                opt3 = obj.getString("option3");
                opt4 = obj.getString("option4");
                rightAns = obj.getString("answer");
            } else {
                // Each pair prefers the first key and falls back to the second when the first is
                // absent or null, e.g. {"quetion": null, "question": "2+2?"} gives quiz "2+2?".
                quiz = obj.isNull("quetion") ? obj.getString("question") : obj.getString("quetion");
                quizNo = obj.isNull("qNo") ? obj.getString("questionNo") : obj.getString("qNo");
                quizId = obj.isNull("qId") ? obj.getString("id") : obj.getString("qId");
                opt1 = obj.getString("option1");
                opt2 = obj.getString("option2");
                opt3 = obj.getString("option3");
                opt4 = obj.getString("option4");
                rightAns = obj.getString("answer");
                more = obj.isNull("more") ? "" : obj.getString("more");
            }
            // The PDF block is optional: without it, pdfUrl and chapterName stay null. Spaces in
            // its link become %20.
            if (obj.has("pdfdetails") && !obj.isNull("pdfdetails")) {
                pdfUrl = obj.getJSONObject("pdfdetails").getString("link").replaceAll(" ", "%20");
                chapterName = obj.getJSONObject("pdfdetails").getString("chapterName");
            }
            if (obj.has("videoLinks") && !obj.isNull("videoLinks")) {
                videoList.clear();
                JSONArray array = obj.getJSONArray("videoLinks");
                for (int i = 0; i < array.length(); i++) {
                    // Video catches its own errors, so an entry missing a key is still added, with
                    // the fields from that key on left null.
                    videoList.add(new Video(array.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // Any failure stops parsing at the failing key, leaving later fields null, and logs
            // the options read so far.
            e.printStackTrace();
            Log.d("optionsssssss", " " + opt1 + " " + opt2 + " " + opt3 + " " + e.toString());
        }
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    /**
     * Joins the question, the options and the answer in that order, replacing any part that
     * To.isNullOrEmpty reports with an empty string; e.g. "2+2?", "3", "4", "5", "6" and answer
     * "4" give "2+2?34564".
     */
    public String getString() {
        return (To.isNullOrEmpty(quiz) ? "" : quiz) +
                (To.isNullOrEmpty(opt1) ? "" : opt1) +
                (To.isNullOrEmpty(opt2) ? "" : opt2) +
                (To.isNullOrEmpty(opt3) ? "" : opt3) +
                (To.isNullOrEmpty(opt4) ? "" : opt4) +
                (To.isNullOrEmpty(rightAns) ? "" : rightAns);
    }

    public String getQuiz() {
        return quiz;
    }

    public String getQuizNo() {
        return quizNo;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getOpt1() {
        return opt1;
    }

    public String getOpt2() {
        return opt2;
    }

    public String getOpt3() {
        return opt3;
    }

    public String getOpt4() {
        return opt4;
    }

    public String[] getOptions() {
        return new String[]{opt1, opt2, opt3, opt4};
    }

    public String getRightAns() {
        return rightAns;
    }

    public void setUserAns(String ans) {
        userAns = ans;
    }

    public String getUserAns() {
        return userAns;
    }

    public String getMore() {
        return more;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }

    /**
     * Reads the twelve strings in the exact order writeToParcel writes them; both lists must
     * change together or fields will be swapped. isAttempted, chapterName and videoList are not
     * read, so they keep false, null and an empty list.
     */
    protected Quiz(Parcel in) {
        quiz = in.readString();
        stressTestId = in.readString();
        quizNo = in.readString();
        quizId = in.readString();
        opt1 = in.readString();
        opt2 = in.readString();
        opt3 = in.readString();
        opt4 = in.readString();
        rightAns = in.readString();
        userAns = in.readString();
        more = in.readString();
        pdfUrl = in.readString();
    }

    public static final Creator<Quiz> CREATOR = new Creator<Quiz>() {
        @Override
        public Quiz createFromParcel(Parcel in) {
            return new Quiz(in);
        }

        @Override
        public Quiz[] newArray(int size) {
            return new Quiz[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(quiz);
        parcel.writeString(stressTestId);
        parcel.writeString(quizNo);
        parcel.writeString(quizId);
        parcel.writeString(opt1);
        parcel.writeString(opt2);
        parcel.writeString(opt3);
        parcel.writeString(opt4);
        parcel.writeString(rightAns);
        parcel.writeString(userAns);
        parcel.writeString(more);
        parcel.writeString(pdfUrl);
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * A non-static inner class, so code outside Quiz must create it through an instance, as
     * quiz.new Video(...); its fields are public and are set only by the constructors.
     */
    public class Video {
        public String id, url, name, thumb;

        public Video(JSONObject obj) {
            try {
                id = obj.getString("id");
                url = obj.getString("videoLink");
                name = obj.getString("videoName");
                thumb = obj.getString("videoThumbnail");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public Video(String url, String name, String thumb) {
            this.url = url;
            this.name = name;
            this.thumb = thumb;
        }
    }
}
