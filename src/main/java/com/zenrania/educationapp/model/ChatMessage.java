package com.zenrania.educationapp.model;

/**
 * One bubble of the tuition bot chat. msgUser is "user" for what the student sent, "bot" for a
 * text answer and "botimg" for an answer's picture (img_url; without one it shows as text).
 */
public class ChatMessage {
    private String msgUser;
    private String msgText;
    private String img_url;

    public ChatMessage(String msgUser, String msgText, String img_url) {
        this.msgUser = msgUser;
        this.msgText = msgText;
        this.img_url = img_url;
    }

    public String getMsgUser() {
        return msgUser;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getImg_url() {
        return img_url;
    }
}
