package com.zenrania.educationapp;

/**
 * One chat message of a thread (one-to-one chat, help chat, admin chat).
 * <p>
 * The thread adapters read sentAt as "yyyy-MM-dd HH:mm:ss" and split it at the space into date
 * and time. Messages made on the phone come in that form; rows from the server are built by the
 * screens as date + "," + time, so the first comma is taken as that separator.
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
        this.sentAt = sentAt == null ? null : sentAt.replaceFirst(",", " ");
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
