/*
 * Vote data that Gson fills from the "message" object of a successful vote detail response,
 * including its option list and one extendRead item.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class VoteBean {


    public int id;
    public String subject;
    public int rewardNum;
    public boolean dingdang;
    public String resolution;
    public String userAnswer;
    public boolean answerRight;
    public String standardAnswer;
    public String voteTime;
    public String votePicUrl;
    public boolean answered;
    public int accum;
    public int articleId;
    /**
     * The vote's options, as VoteItemBean entries that each hold an id, option text and an index
     * string.
     */
    public List<VoteItemBean> voteItems;
    public VoteExtendReadBean extendRead;

    public class VoteItemBean {
        public int id;
        public String option;
        public String index;
    }

    public class VoteExtendReadBean {
        public int id;
        public String title;
        public String articleDate;
        public int numOfShared;
        public String url;
        public String imgpath;

        public VoteExtendReadBean() {

        }
    }

}
