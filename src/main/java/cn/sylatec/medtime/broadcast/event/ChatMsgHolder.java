/*
 * Wraps one ChatMsg in an object so it can be passed as a single value.
 */
package cn.sylatec.medtime.broadcast.event;

import com.gensee.entity.ChatMsg;

public class ChatMsgHolder {

    public ChatMsg message;

    public ChatMsgHolder(ChatMsg message) {
        this.message = message;
    }
}
