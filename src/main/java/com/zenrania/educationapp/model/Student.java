/*
 * Parses a person record from a JSON object, where most keys are optional and checked with isNull,
 * together with a nested list of class entries, and lets the record travel between Android
 * components as a Parcelable. The JSON constructor and the Parcel constructor are separate paths:
 * the Parcel path restores the scalar fields in the exact order writeToParcel writes them, but not
 * the class list. getFullName builds a display name from the three name parts.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenrania.educationapp.utils.To;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Student implements Parcelable {
    private String id;
    private String firstName;
    private String middleName;
    private String lastName;
    private String classId;
    private String className;
    private String personalId;
    private String gradeId;
    private int spId;
    private int parentId;
    private int userId;
    private String role;
    private String email;
    private String mobileNumber;
    private String imageUrl;
    /**
     * Starts empty and is filled only by the JSON constructor; a Student rebuilt from a Parcel
     * keeps it empty, because writeToParcel does not write it.
     */
    private ArrayList<StudentClass> studentClassList = new ArrayList<>();

    public Student(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("studentId"))
                id = jsonObject.getString("studentId");
            if (!jsonObject.isNull("personalId"))
                personalId = jsonObject.getString("personalId");
            // The three name keys are read as a group under the firstName check, so if firstName
            // is present but middleName or lastName is missing, getString throws and every later
            // field, from spId on, stays at its default.
            if (!jsonObject.isNull("firstName")) {
                firstName = jsonObject.getString("firstName");
                middleName = jsonObject.getString("middleName");
                lastName = jsonObject.getString("lastName");
            }
            // spId, parentId and userId also come as a group; if spId is absent or null, all three
            // stay 0.
            if (!jsonObject.isNull("spId")) {
                spId = jsonObject.getInt("spId");
                parentId = jsonObject.getInt("parentId");
                userId = jsonObject.getInt("userId");
            }
            if(!jsonObject.isNull("classId"))
                classId = jsonObject.getString("classId");
            if(!jsonObject.isNull("className"))
                className = jsonObject.getString("className");
            // These five keys are read without a null check, so an absent one stops the parse here
            // and leaves the remaining fields null and the class list empty.
            gradeId = jsonObject.getString("gradeId");
            role = jsonObject.getString("role");
            email = jsonObject.getString("email");
            mobileNumber = jsonObject.getString("mobileNumber");
            imageUrl = jsonObject.getString("profileImage");
            if (!jsonObject.isNull("studentClassDetails")) {
                JSONArray jsonArray = jsonObject.getJSONArray("studentClassDetails");
                // Adds one StudentClass per array element, in array order; an empty array leaves
                // the list empty.
                for (int i = 0; i < jsonArray.length(); i++) {
                    studentClassList.add(new StudentClass(jsonArray.getJSONObject(i)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parts are joined with a space, leaving out empty ones, so "Ann", null, "Lee" gives "Ann Lee".
     */
    public String getFullName() {
        return ((To.isNullOrEmpty(firstName) ? "" : firstName)
                + (To.isNullOrEmpty(middleName) ? "" : " " + middleName)
                + (To.isNullOrEmpty(lastName) ? "" : " " + lastName)).trim();
    }

    /**
     * Reads values in the same order writeToParcel writes them (className before personalId,
     * classId after gradeId). Changing one method without the other shifts every later value into
     * the wrong field.
     */
    protected Student(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        className = in.readString();
        personalId = in.readString();
        gradeId = in.readString();
        classId = in.readString();
        spId = in.readInt();
        parentId = in.readInt();
        userId = in.readInt();
        role = in.readString();
        email = in.readString();
        mobileNumber = in.readString();
        imageUrl = in.readString();
    }

    /**
     * Lets Android recreate Student objects, singly or as arrays, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getPersonalId() {
        return personalId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getSpId() {
        return spId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getRole() {
        return role;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes show up in this Student.
     */
    public ArrayList<StudentClass> getStudentClassList() {
        return studentClassList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(firstName);
        parcel.writeString(middleName);
        parcel.writeString(lastName);
        parcel.writeString(className);
        parcel.writeString(personalId);
        parcel.writeString(gradeId);
        parcel.writeString(classId);
        parcel.writeInt(spId);
        parcel.writeInt(parentId);
        parcel.writeInt(userId);
        parcel.writeString(role);
        parcel.writeString(email);
        parcel.writeString(mobileNumber);
        parcel.writeString(imageUrl);
    }
}
