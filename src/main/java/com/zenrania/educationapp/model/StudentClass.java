/*
 * Holds one class membership entry read from a JSON object with three string keys; a missing key
 * stops the read and leaves that field and any after it null.
 */
package com.zenrania.educationapp.model;

import org.json.JSONObject;

public class StudentClass {
    private String studentId;
    private String className;
    private String classId;

    public StudentClass(JSONObject jsonObject) {
        try {
            studentId = jsonObject.getString("studentId");
            className = jsonObject.getString("className");
            classId = jsonObject.getString("classId");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getStudentId() {
        return studentId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }
}
