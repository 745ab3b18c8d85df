/*
 * Holds the reply to a survey submission: result type, score earned, message texts, status codes
 * and an optional nested subscription entry.
 */
package cn.sylatec.medtime.research.model;

/**
 * 提交调查问卷结果返回的数据
 */
public class SubmmitSurverDataBean {

    public String result_type;
    public int score;
    public String message;
    public String feedback;
    public int pluginsErrorCode;
    public int recommend_status;
    public SubscribeInfoBean subscribeInfo;

    /**
     * A non-static inner class, so building one by hand needs an enclosing SubmmitSurverDataBean
     * instance.
     */
    public class SubscribeInfoBean {

        public boolean is_follow;
        public int id;
        public String pic;
        public String name;
    }
}
