package cn.sylatec.medtime.event;

/**
 * The user's quiz counts after an answer: how many questions are done and the share right, both
 * as shown (e.g. "3" and "67%").
 */
public class AnswerStatEvent {
    public String completeNum;
    public String correctPercent;

    public AnswerStatEvent(String completeNum, String correctPercent) {
        this.completeNum = completeNum;
        this.correctPercent = correctPercent;
    }
}
