/*
 * Declares two listener methods: one receives a FeedbackNewReply, the other takes no arguments.
 */
package cn.sylatec.library.feedback.callback;

import cn.sylatec.library.feedback.model.FeedbackNewReply;

public interface FeedbackCallback {

    void onNewReply(FeedbackNewReply reply);

    void onRefresh();
}
