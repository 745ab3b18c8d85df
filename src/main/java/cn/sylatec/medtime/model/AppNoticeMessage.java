/*
 * Success flag plus one notice made of a title and a body.
 */
package cn.sylatec.medtime.model;

public class AppNoticeMessage {
    public boolean success;
    public NoticeBean message;

    public class NoticeBean {
        public String title;
        public String body;
    }
}
