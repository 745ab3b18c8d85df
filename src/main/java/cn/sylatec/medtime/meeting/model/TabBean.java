/*
 * Describes one icon entry from getMeetingIcons: title, picture, jump target, URL, description and
 * a login flag.
 */
package cn.sylatec.medtime.meeting.model;

public class TabBean {
    public String title;
    public boolean is_login;
    public String pic;
    public String jump;
    public String url;
    public String describe;//会议说明
}
