/*
 * Plain data holder for one vote question: its subject and options, the user's answer against the
 * standard answer, reward fields and a recommended-reading article.
 */
package cn.sylatec.medtime.special.model;

import java.util.List;

public class SpecialVoteBean {

    public int accum;
    public boolean answerRight;
    public boolean answered;
    public int articleId;
    public boolean dingdang;
    public int dingdangMission;
    public int id;
    public String resolution;
    public int rewardNum;
    public String standardAnswer;
    public String userAnswer;
    public String votePicUrl;
    public String voteTime;
    //题目投票选项列表
    public List<VoteItemBean> voteItems;
    //推荐阅读
    public SpecialVoteExtendReadBean extendRead;
    //投票题目描述
    public String subject;

    /**
     * Options are a non-static, package-private inner class holding an id, an index and the option
     * text.
     */
    class VoteItemBean {
        public int id;
        public String index;
        public String option;
    }
}
