/*
 * Holds one teacher's class and subject assignment, built either from a JSON object or directly
 * from six strings. It is not Parcelable and has no setters, so its values are fixed once built.
 */
package com.zenrania.educationapp.model;

import org.json.JSONObject;

public class Teacher {

    private String teacherId;
    private String classId;
    private String subjectId;
    private String tcsId;
    private String className;
    private String subjectName;

    public String getTeacherId() {
        return teacherId;
    }

    public String getClassId() {
        return classId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTcsId() {
        return tcsId;
    }

    public String getClassName() {
        return className;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public Teacher(JSONObject jsonObject) {
        // Keys are read in this order. The first missing one throws and the exception is printed,
        // leaving that field and the ones after it null, so a partly filled Teacher can come back.
        try {
            teacherId = jsonObject.getString("teacherId");
            classId = jsonObject.getString("classId");
            subjectId = jsonObject.getString("subjectId");
            tcsId = jsonObject.getString("tcsId");
            className = jsonObject.getString("className");
            subjectName = jsonObject.getString("subjectName");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the arguments as given, with no checks, so nulls pass straight through.
     */
    public Teacher(String teacherId, String classId, String subjectId, String tcsId, String className, String subjectName) {
        this.teacherId = teacherId;
        this.classId = classId;
        this.subjectId = subjectId;
        this.tcsId = tcsId;
        this.className = className;
        this.subjectName = subjectName;
    }
}
