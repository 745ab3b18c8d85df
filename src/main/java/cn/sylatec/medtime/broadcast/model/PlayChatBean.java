/*
 * Serializable chat message that marks itself as sent by the current user when, at construction,
 * the sender string contains the logged-in username.
 */
package cn.sylatec.medtime.broadcast.model;

import cn.sylatec.medtime.ApplicationHolder;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.Serializable;

public class PlayChatBean implements Serializable{
    public String content;
    public long time;
    public boolean isSelf;
    public String sender;
    public String answer;
    public int role;

    public PlayChatBean(String content, long time, String sender) {
        this.content = content;
        this.time = time;
        // This is a substring match, so sender "abc" counts as self when the username is "ab". The
        // answer and role fields stay unset here.
        this.isSelf = sender.contains(LoginUtil.getUsername(ApplicationHolder.getApplication()));
        this.sender = sender;
    }

    @Override
    public String toString() {
        return "PlayChatBean{" +
                "content='" + content + '\'' +
                ", time=" + time +
                ", isSelf=" + isSelf +
                ", sender='" + sender + '\'' +
                '}';
    }
}
