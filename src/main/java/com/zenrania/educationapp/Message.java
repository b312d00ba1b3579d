package com.zenrania.educationapp;

/**
 * One chat message of a thread (one-to-one chat, help chat, admin chat). sentAt is
 * "yyyy-MM-dd HH:mm:ss" for a message made on the phone and date + "," + time for one read from
 * the server.
 */
public class Message {
    private String msgid;
    private String senderId;
    private String receiverId;
    private String message;
    private String sentAt;

    public Message(String msgid, String senderId, String receiverId, String message, String sentAt) {
        this.msgid = msgid;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.message = message;
        this.sentAt = sentAt;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getMessage() {
        return message;
    }

    public String getSentAt() {
        return sentAt;
    }
}
