/*
 * Builds a read-only record from one JSON object by reading six string keys in a fixed order, and
 * puts %20 in place of spaces in the location and location-image values.
 */
package com.zenrania.educationapp.model;

import com.zenrania.educationapp.utils.To;

import org.json.JSONObject;

public class SosParent {

    String sosSubId;
    String userId;
    String file;
    String location;
    String address;
    String locImage;

    public SosParent( JSONObject jsonObject) {

        // A failing read, such as a missing key, ends the block early and is only printed, so the
        // fields after it stay null.
        try {
            sosSubId = jsonObject.getString("sosSubId");
            userId = jsonObject.getString("userId");
            file = jsonObject.getString("file");
            location = jsonObject.getString("location");
            // Spaces are replaced only when To.isNullOrEmpty reports false, so "a b.png" is stored
            // as "a%20b.png"; locImage below gets the same treatment.
            location = To.isNullOrEmpty(location) ? location : location.replaceAll(" ", "%20");
            address = jsonObject.getString("address");
            locImage = jsonObject.getString("locationImage");
            locImage = To.isNullOrEmpty(locImage) ? locImage : locImage.replaceAll(" ", "%20");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public String getSosSubId() {
        return sosSubId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFile() {
        return file;
    }

    public String getLocation() {
        return location;
    }

    public String getLocImage() {
        return locImage;
    }

    public String getAddress() {
        return address;
    }
}
