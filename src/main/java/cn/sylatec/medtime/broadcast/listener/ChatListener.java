/*
 * Empty OnChatListener for the live room; subclasses override only the callbacks they need.
 */
package cn.sylatec.medtime.broadcast.listener;

import com.gensee.entity.ChatMsg;
import com.gensee.player.OnChatListener;

/**
 * 直播间聊天回调的空实现，只重写需要的回调
 */
public class ChatListener implements OnChatListener {

    @Override
    public void onChatWithPublic(ChatMsg msg) {
    }
}
