/*
 * Parcelable record of one answered quiz question from a test, built from a JSON object and
 * carried between components by Parcel. The JSON constructor fills the fields, and the Parcel
 * constructor and writeToParcel read and write the same nine strings in the same order.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Answer implements Parcelable {
    private String quiz;
    private String more;
    private String answerId;
    private String testId;
    private String studentId;
    private String userAnswer;
    private String quizId;
    private String quizNo;
    private String rightAnswer;

    /**
     * question and more turn JSON null into an empty string. The other keys use getString, so a
     * missing key throws, is logged, and leaves that field and all later ones null. Example:
     * without "testId", quiz, more and answerId are set, but testId through rightAnswer stay null.
     */
    public Answer(JSONObject object) {
        try {
            quiz = object.isNull("question") ? "" : object.getString("question");
            more = object.isNull("more") ? "" : object.getString("more");
            answerId = object.getString("answerId");
            testId = object.getString("testId");
            studentId = object.getString("studentId");
            // The JSON key "answer" goes into userAnswer and is kept apart from correctAnswer,
            // which goes into rightAnswer.
            userAnswer = object.getString("answer");
            quizId = object.getString("qId");
            quizNo = object.getString("qNo");
            rightAnswer = object.getString("correctAnswer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so adding or moving a field
     * means changing both methods together.
     */
    protected Answer(Parcel in) {
        quiz = in.readString();
        more = in.readString();
        answerId = in.readString();
        testId = in.readString();
        studentId = in.readString();
        userAnswer = in.readString();
        quizId = in.readString();
        quizNo = in.readString();
        rightAnswer = in.readString();
    }

    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };

    public String getQuiz() {
        return quiz;
    }

    public String getMore() {
        return more;
    }

    public String getAnswerId() {
        return answerId;
    }

    public String getTestId() {
        return testId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getQuizNo() {
        return quizNo;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quiz);
        dest.writeString(more);
        dest.writeString(answerId);
        dest.writeString(testId);
        dest.writeString(studentId);
        dest.writeString(userAnswer);
        dest.writeString(quizId);
        dest.writeString(quizNo);
        dest.writeString(rightAnswer);
    }
}
