/*
 * Carries a notice's title and body text as two plain public strings.
 */
package cn.sylatec.medtime.domain.model;

public class AppNoticeBean {
    public String body;
    public String title;
}
