/*
 * One student's homework submission parsed from JSON: submission, user and homework ids, the
 * student's name, the date, the uploaded file link and the submitted text.
 */
package com.zenrania.educationapp.model;

import com.zenrania.educationapp.utils.To;

import org.json.JSONObject;

public class HomeworkStudent {

    String hwSubId, userId, firstName, lastName, date, imageUrl, hwText, hmId;

    /**
     * A missing key throws, is logged, and leaves that field and all later ones null.
     */
    public HomeworkStudent(JSONObject object) {
        try {
            hwSubId = object.getString("hwSubmId");
            userId = object.getString("userId");
            firstName = object.getString("studentFirstName");
            lastName = object.getString("studentLastName");
            date = object.getString("date");
            // The uploaded file link is stored in imageUrl and returned by getUrl, with spaces
            // replaced by %20 unless it is null or empty.
            imageUrl = object.getString("fileUploadedLink");
            imageUrl = To.isNullOrEmpty(imageUrl) ? imageUrl : imageUrl.replaceAll(" ", "%20");
            hwText = object.getString("homeworkText");
            hmId = object.getString("hmId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getHwSubId() {
        return hwSubId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return imageUrl;
    }

    public String getHwText() {
        return hwText;
    }

    public String getHmId() {
        return hmId;
    }
}
