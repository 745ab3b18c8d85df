/*
 * One past question entry: the article id, its title and the linked vote id.
 */
package cn.sylatec.medtime.model;

/**
 * 驿站往期答题列表中的"答题题目"实体
 */
public class AnswerQuestionBean {
    public int articleId;
    public String title;
    public int voteId;
}
