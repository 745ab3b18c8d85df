/*
 * A notice shown by the app, holding only a title and a body text.
 */
package cn.sylatec.medtime.model;

public class AppNoticeBean {
    /**
     * title :
     * body :
     */

    public String title;
    public String body;

}
