/*
 * Holds the feedback history answer that Gson fills from the detail request: a success flag, a
 * message, the conversation's sessionId and its list of DataBean messages.
 */
package cn.sylatec.library.feedback.model;

import java.util.List;

/**
 * Answer of the feedback history: the conversation and its messages.
 */
public class FeedbackDetail {

    private boolean success;
    private String message;
    private long sessionId;
    /**
     * Stays null when the answer has no "data" field.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message: from 1 the user, 2 the service; type 1 text, 2 image (content holds its path).
     */
    public static class DataBean {

        private int from;
        private int type;
        private String content;
        /**
         * FeedbackAdapter shows this text as given, without parsing it.
         */
        private String time;

        public int getFrom() {
            return from;
        }

        /**
         * The setters allow a message to be built in code rather than only read from JSON.
         */
        public void setFrom(int from) {
            this.from = from;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
