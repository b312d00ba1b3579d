/*
 * Builds one chat message from a JSON object, copying the ids, text, date, time, both parties'
 * names and both profile picture URLs into fields for the getters; nothing is written back.
 */
package com.zenrania.educationapp.model;

import android.util.Log;

import com.zenrania.educationapp.utils.To;

import org.json.JSONException;
import org.json.JSONObject;

public class MyChat {
    private String receiverId, senderId, chatMessage, chatDate,
            firstName, lastName, senderFirstName, senderLastName,
            profImage, sendProfImage, chatTime;

    public MyChat(JSONObject obj) {

        // Keys are read in order inside one try, so a missing key stops parsing there. Fields
        // before it keep their values, and it and every later field stay null; the stack trace is
        // printed and no exception reaches the caller.
        try {
            receiverId = obj.getString("receiver");
            senderId = obj.getString("sender");
            chatMessage = obj.getString("msg");
            chatDate = obj.getString("date");
            chatTime = obj.getString("time");

            firstName = obj.getString("firstName");
            lastName = obj.getString("lastName");
            senderFirstName = obj.getString("senFirstName");
            senderLastName = obj.getString("senLastName");
            profImage = obj.getString("profilePicUri");
            // Spaces become %20 so the string can be used as a URL, e.g. "a b.jpg" turns into
            // "a%20b.jpg"; a value that To.isNullOrEmpty reports is kept unchanged.
            profImage = To.isNullOrEmpty(profImage) ? profImage : profImage.replaceAll(" ", "%20");
            sendProfImage = obj.getString("senProfilePicUri");
            sendProfImage = To.isNullOrEmpty(sendProfImage) ? sendProfImage : sendProfImage.replaceAll(" ", "%20");
            Log.e("data", firstName + lastName + senderFirstName + senderLastName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getChatDate() {
        return chatDate;
    }

    public String getChatTime() {
        return chatTime;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSenderFirstName() {
        return senderFirstName;
    }

    public String getSenderLastName() {
        return senderLastName;
    }

    public String getProfImage() {
        return profImage;
    }

    public String getSendProfImage() {
        return sendProfImage;
    }
}
