/*
 * Record of a finance company entry parsed from JSON: id, type, name, number, description, logo
 * URL, email and GST number.
 */
package com.zenrania.educationapp.model;

import com.zenrania.educationapp.utils.To;

import org.json.JSONException;
import org.json.JSONObject;

public class Finance {

    String fcId, companyName, companyNumber, description, companyLogo, companyEmail, companyGstNumber, type;

    /**
     * Only JSONException is caught, so parsing stops at the first missing key and leaves the
     * remaining fields null; exceptions of any other type reach the caller.
     */
    public Finance(JSONObject object) {
        try {
            fcId = object.getString("fcId");
            type = object.getString("type");
            companyName = object.getString("companyName");
            companyNumber = object.getString("companyNumber");
            description = object.getString("description");
            companyLogo = object.getString("companyLogo");
            // Spaces in the logo URL are encoded as %20; null or empty values are left as they
            // are.
            companyLogo = To.isNullOrEmpty(companyLogo) ? companyLogo : companyLogo.replaceAll(" ", "%20");
            companyEmail = object.getString("companyEmail");
            companyGstNumber = object.getString("companyGstNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFcId() {
        return fcId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNumber() {
        return companyNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getCompanyGstNumber() {
        return companyGstNumber;
    }

    public String getType() {
        return type;
    }
}
