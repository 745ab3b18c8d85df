/*
 * Prediction vote with its subject, options, the user's answer and whether it was right, plus an
 * extra reading link and a reward count.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

/**
 * 预测数据类
 */
public class SpecialVoteBean {

    public String resolution;
    public List<VoteItemBean> voteItems;
    public String voteTime;
    public int articleId;
    public int accum;
    public String standardAnswer;
    public int id;
    public String subject;
    public boolean answerRight;
    public String userAnswer;
    public boolean dingdang;
    public int dingdangMission;
    public boolean answered;
    public String votePicUrl;
    // 附加数据
    public SpecialVoteExtendReadBean extendRead;
    public int rewardNum;// 答对题可打赏人数

    /**
     * One vote option with its text, id and index label.
     */
    class VoteItemBean {

        public String option;
        public int id;
        public String index;
    }
}
