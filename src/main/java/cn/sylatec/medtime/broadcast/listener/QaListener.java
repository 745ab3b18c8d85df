/*
 * Subclasses supply dispatchChat and any OnQaListener callbacks, which this abstract class does
 * not implement.
 */
package cn.sylatec.medtime.broadcast.listener;

import cn.sylatec.medtime.broadcast.model.PlayChatBean;

import com.gensee.player.OnQaListener;

/**
 * 直播间问答回调：每条问答以 PlayChatBean 交给 dispatchChat
 */
public abstract class QaListener implements OnQaListener {

    public abstract void dispatchChat(PlayChatBean bean);
}
