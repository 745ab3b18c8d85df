/*
 * Result of answering one question: user and standard answers, correctness, progress counts, prize
 * and achievement flags, and vote items.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class AnswerBean {
	public String question;
	public String userAnswer;
	public String standardAnswer;
	public boolean answerRight;
	public String answerMessage;
	public String progress;
	public int currentCount;
	public int totalCount;
	public String showPrizeButton;
	public String archievementTip;
	public String showArchievementTip;

	public List<VoteBean.VoteItemBean> voteItems;
}
