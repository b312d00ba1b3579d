/*
 * Holds a sub-category identifier, its parent category identifier and its name, read from three
 * JSON string keys, and can be passed between Android components as a Parcelable.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SubCategory implements Parcelable {

    private String subCategoryId;
    private String categoryId;
    private String subCategoryName;

    public SubCategory(JSONObject jsonObject) {

        // A missing key throws, the exception is only printed, and the fields not yet read stay
        // null.
        try {
            subCategoryId = jsonObject.getString("subCategoryId");
            categoryId = jsonObject.getString("categoryId");
            subCategoryName = jsonObject.getString("subCategoryName");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    /**
     * Reads the three strings in the same order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected SubCategory(Parcel in) {
        subCategoryId = in.readString();
        categoryId = in.readString();
        subCategoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subCategoryId);
        dest.writeString(categoryId);
        dest.writeString(subCategoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Android to rebuild SubCategory objects or arrays from a Parcel.
     */
    public static final Creator<SubCategory> CREATOR = new Creator<SubCategory>() {
        @Override
        public SubCategory createFromParcel(Parcel in) {
            return new SubCategory(in);
        }

        @Override
        public SubCategory[] newArray(int size) {
            return new SubCategory[size];
        }
    };
}
