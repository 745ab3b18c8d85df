/* Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the chat callback of a
   live room. */
package com.gensee.player;

import com.gensee.entity.ChatMsg;

public interface OnChatListener {
    void onChatWithPublic(ChatMsg msg);
}
