/*
 * Read-only record of a class work item parsed from JSON: point number, details, date, subject and
 * chapter names, chapter number, and the teacher's first and last name.
 */
package com.zenrania.educationapp.model;

import org.json.JSONObject;

public class CommonWork {

    String Id, pointNo, details, date, subName, chapName, chapNo, teacherFName, teacherLName;

    /**
     * Keys are read in order, so a missing key throws, is logged, and leaves that field and the
     * rest null; without "date", only pointNo and details are set. The JSON key pointN feeds
     * pointNo.
     */
    public CommonWork(JSONObject object) {
        try {
            pointNo = object.getString("pointN");
            details = object.getString("details");
            date = object.getString("date");
            subName = object.getString("subjectName");
            chapName = object.getString("chapterName");
            chapNo = object.getString("chapterNo");
            teacherFName = object.getString("teacherFirstName");
            teacherLName = object.getString("teacherLastName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return Id;
    }

    public String getPointNo() {
        return pointNo;
    }

    public String getDetails() {
        return details;
    }

    public String getDate() {
        return date;
    }

    public String getSubName() {
        return subName;
    }

    public String getChapName() {
        return chapName;
    }

    public String getChapNo() {
        return chapNo;
    }

    public String getTeacherFName() {
        return teacherFName;
    }

    public String getTeacherLName() {
        return teacherLName;
    }
}
