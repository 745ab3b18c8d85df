/*
 * Survey or quiz definition holding its questions, the user's submitted answers, scores, timing
 * and share texts. Every nested type implements Serializable, so the whole object can go through
 * Java serialization. A new field of a non-Serializable type would make that fail.
 */
package cn.sylatec.medtime.domain.model;

import java.io.Serializable;
import java.util.List;

/**
 * 研究数据类
 */
public class ResearchBean implements Serializable {

    public String preface;
    public String title;
    public String survey_mode;
    public List<QuestionBean> content;
    public String summary;
    public String survey_id;
    public List<AlreadyAnswerBean> answer;
    public String end_time;
    public int correct_score;
    public int total_score;
    public int survey_answer_users_count;
    public String estimated_time_cost;
    public String start_time;
    public String submit_time;

    /**
     * A previously submitted answer, keyed by question id; both values are held as strings.
     */
    public static class AlreadyAnswerBean implements Serializable {

        public String id;
        public String answer;
    }

    public boolean isShow;
    public String weixin_share_title;
    public String weixin_share_url;
    public String weixin_share_content;
    public String weixin_share_pic;

    /**
     * One question. Besides the server fields, it carries view state such as etVisible and the
     * user's current answer.
     */
    public static class QuestionBean implements Serializable {

        public ContentBean content;
        public String survey_id;
        public String label;
        public String id;
        public String type;
        public String weight;
        public String answered;
        public boolean etVisible;
        public int option_num;
        public int score;
        // 填空题答案为String，多选题答案为List<String>
        public Object answer;

        public static class ContentBean implements Serializable {

            /**
             * Stays -1 when the JSON omits maxNumber, because Gson runs the default constructor
             * and keeps this initializer.
             */
            public int maxNumber = -1;// 单选，多选 限选个数
            public int inputType;//填空有用
            public String title;
            public String sortType;
            public String score;
            public String correct;
            public boolean required;
            public List<OptionsBean> options;

            /**
             * One option of a choice question; the flags after image_url hold display state for
             * selection and correctness.
             */
            public static class OptionsBean implements Serializable {

                public String label;
                public String type;//数字类型  0数字  1字母

                public boolean regType;
                public String select;
                public String correct;
                public String image_title;
                public String image_url;
                public boolean isCorrect;
                public boolean isSelected;
                public boolean isSelectedOrCorrect;
                public boolean isNeedCorrectAnswer;
            }
        }
    }
}
