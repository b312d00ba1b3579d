/*
 * Describes one class-and-subject pairing for a teacher, read from JSON and passed between Android
 * components as a Parcelable. It has the same fields as Teacher, but the subject name is kept
 * under subject.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TeacherClasswork implements Parcelable {

    private String className;
    private String subject;
    private String tcsId;
    private String teacherId;
    private String classId;
    private String subjectId;

    public TeacherClasswork(JSONObject jsonObject){
        // Fields are read in source order; a missing key ends the read, the error is only printed,
        // and later fields stay null, so the parcel then carries nulls.
        try {
            className = jsonObject.getString("className");
            // The JSON key is subjectName, while the field and its getter use subject.
            subject = jsonObject.getString("subjectName");
            tcsId=jsonObject.getString("tcsId");
            classId=jsonObject.getString("classId");
            subjectId=jsonObject.getString("subjectId");
            teacherId=jsonObject.getString("teacherId");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The read order differs from the JSON order (teacherId before classId) but matches
     * writeToParcel, and that match is what has to stay in step. Reordering one side swaps values
     * between fields.
     */
    protected TeacherClasswork(Parcel in) {
        className = in.readString();
        subject = in.readString();
        tcsId = in.readString();
        teacherId = in.readString();
        classId = in.readString();
        subjectId = in.readString();
    }

    public String getClassName() {
        return className;
    }

    public String getSubject() {
        return subject;
    }

    public String getTcsId() {
        return tcsId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(subject);
        dest.writeString(tcsId);
        dest.writeString(teacherId);
        dest.writeString(classId);
        dest.writeString(subjectId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<TeacherClasswork> CREATOR = new Creator<TeacherClasswork>() {
        @Override
        public TeacherClasswork createFromParcel(Parcel in) {
            return new TeacherClasswork(in);
        }

        @Override
        public TeacherClasswork[] newArray(int size) {
            return new TeacherClasswork[size];
        }
    };
}
