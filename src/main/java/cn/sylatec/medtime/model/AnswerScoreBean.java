/*
 * One day of the history score list: reward count and right versus total answers.
 */
package cn.sylatec.medtime.model;

/**
 * 驿站历史积分列表bean
 */
public class AnswerScoreBean {
    public String date;
    public int rewardNum;
    public int rightNum;
    public int totalNum;
}
