package cn.sylatec.library.feedback.model;

/**
 * A new reply of the feedback service, passed to FeedbackCallback.onNewReply.
 */
public class FeedbackNewReply {
}
