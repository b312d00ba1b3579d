/*
 * Holds one test result for a student, read from JSON and carried between Android components as a
 * Parcelable, with a toString that lists every field. All six values are kept as strings,
 * including the percentage.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Test implements Parcelable {
    private String testId;
    private String recordId;
    private String recordName;
    private String dateTime;
    private String studentId;
    private String percentage;

    public Test(JSONObject jsonObject) {
        try {
            testId = jsonObject.getString("testId");
            // The JSON key testRecordId is stored as recordId.
            recordId = jsonObject.getString("testRecordId");
            recordName = jsonObject.getString("recordName");
            dateTime = jsonObject.getString("dateTime");
            studentId = jsonObject.getString("studentId");
            // getInt turns the value into an int before it becomes text, so 87 becomes "87" and a
            // fractional 87.5 is cut to "87". If the key is missing or not numeric, the exception
            // is printed and percentage stays null.
            percentage = jsonObject.getInt("percentage") + "";
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Strings are read in the same order writeToParcel writes them; both must change together, or
     * values land in the wrong fields.
     */
    protected Test(Parcel in) {
        testId = in.readString();
        recordId = in.readString();
        recordName = in.readString();
        dateTime = in.readString();
        studentId = in.readString();
        percentage = in.readString();
    }

    public static final Creator<Test> CREATOR = new Creator<Test>() {
        @Override
        public Test createFromParcel(Parcel in) {
            return new Test(in);
        }

        @Override
        public Test[] newArray(int size) {
            return new Test[size];
        }
    };

    public String getTestId() {
        return testId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRecordName() {
        return recordName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getPercentage() {
        return percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testId);
        dest.writeString(recordId);
        dest.writeString(recordName);
        dest.writeString(dateTime);
        dest.writeString(studentId);
        dest.writeString(percentage);
    }

    @Override
    public String toString() {
        // Produces, for example, Test{testId='5', ..., percentage='87'}; a null field shows as
        // null inside its quotes.
        return "Test{" +
                "testId='" + testId + '\'' +
                ", recordId='" + recordId + '\'' +
                ", recordName='" + recordName + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", studentId='" + studentId + '\'' +
                ", percentage='" + percentage + '\'' +
                '}';
    }
}
