// Stand-in for the Easemob chat SDK: one text chat message between two accounts.
package com.easemob.chat;

public class EMMessage {
    private final String to;
    private final String text;
    private String from;
    String fromNick;
    long msgTime;

    public EMMessage(String to, String text) {
        this.to = to;
        this.text = text;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /** The sender's nick when the message was sent, or null if the sender set none. */
    public String getFromNick() {
        return fromNick;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
