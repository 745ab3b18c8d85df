/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a chat message of a
   live room. */
package com.gensee.entity;

import java.io.Serializable;

public class ChatMsg implements Serializable {
    private final String content;
    private final String richText;
    private final int chatMsgType;
    private final String id;
    private final long timeStamp;
    private String sender;
    private int senderRole;

    public ChatMsg(String content, String richText, int chatMsgType, String id) {
        this.content = content;
        this.richText = richText;
        this.chatMsgType = chatMsgType;
        this.id = id;
        this.timeStamp = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public int getSenderRole() {
        return senderRole;
    }

    @Override
    public String toString() {
        return "ChatMsg{" + id + ", " + content + "}";
    }
}
