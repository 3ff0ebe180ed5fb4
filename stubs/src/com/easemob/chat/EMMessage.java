// Stand-in for the Easemob chat SDK: one chat message between two accounts: a text, or a file.
package com.easemob.chat;

public class EMMessage {
    private final String to;
    private final String text;
    private final FileMessageBody body;
    private String from;
    String fromNick;
    long msgTime;

    public EMMessage(String to, String text) {
        this.to = to;
        this.text = text;
        this.body = null;
    }

    /** A file message: the body says where the file is stored and where to fetch it. */
    public EMMessage(String to, FileMessageBody body) {
        this.to = to;
        this.text = new java.io.File(body.getLocalUrl()).getName();
        this.body = body;
    }

    /** The file of a file message, or null for a text. */
    public FileMessageBody getBody() {
        return body;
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
