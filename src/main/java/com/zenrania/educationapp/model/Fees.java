/*
 * Fee entry for a class, with its type, amount and validity dates, parsed from JSON. It can be
 * passed between components either as a Parcel or through Java serialization, since it implements
 * both.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class Fees implements Parcelable, Serializable {
    private String feeTypeId;
    private String feeTypeName;
    private String feeId;
    private String amount;
    private String classId;
    private String className;
    private String startDate;
    private String endDate;
    private String dueAmount;

    /**
     * Fields are read one by one, so a missing key throws, is logged, and leaves the rest null.
     * dueAmount has no JSON key here, so after this constructor it is null.
     */
    public Fees(JSONObject object) {
        try {
            feeId = object.getString("feeId");
            // The JSON key is spelled feetypeName, with a lowercase t.
            feeTypeName = object.getString("feetypeName");
            feeTypeId = object.getString("feeTypeId");
            amount = object.getString("amount");
            classId = object.getString("classId");
            className = object.getString("className");
            startDate = object.getString("startDate");
            endDate = object.getString("endDate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads nine strings in writeToParcel's order, including dueAmount, which therefore survives a
     * parcel round trip; the two methods must change together.
     */
    protected Fees(Parcel in) {
        feeTypeId = in.readString();
        feeTypeName = in.readString();
        feeId = in.readString();
        amount = in.readString();
        classId = in.readString();
        className = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        dueAmount = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild a Fees from a Parcel.
     */
    public static final Creator<Fees> CREATOR = new Creator<Fees>() {
        @Override
        public Fees createFromParcel(Parcel in) {
            return new Fees(in);
        }

        @Override
        public Fees[] newArray(int size) {
            return new Fees[size];
        }
    };

    public String getFeeTypeId() {
        return feeTypeId;
    }

    public String getFeeTypeName() {
        return feeTypeName;
    }

    public String getFeeId() {
        return feeId;
    }

    /**
     * Amounts are returned as the raw strings from JSON; no number conversion is done here.
     */
    public String getAmount() {
        return amount;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feeTypeId);
        dest.writeString(feeTypeName);
        dest.writeString(feeId);
        dest.writeString(amount);
        dest.writeString(classId);
        dest.writeString(className);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(dueAmount);
    }
}
