package cn.sylatec.library.feedback;

/**
 * Switches of the feedback chat: a welcome shown on an empty history, and one automatic reply
 * after the user's first message.
 */
public class FeedbackSettings {

    public static boolean autoWelcomeEnabled = true;
    public static boolean autoReplyEnabled = true;
}
