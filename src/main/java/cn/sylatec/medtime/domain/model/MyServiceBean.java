/*
 * Describes one entry in a services menu: a jump value, picture, title, description, login
 * requirement and url. It is Serializable so the whole entry can be passed along.
 */
package cn.sylatec.medtime.domain.model;

import java.io.Serializable;

public class MyServiceBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized copies readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Named string values that jump can be compared against.
     */
    public static final String TYPE_WEBURL = "webUrl";
    public static final String TYPE_BC_INDEX = "broadcastIndex";
    public static final String TYPE_SETTINGS = "settings";
    public static final String TYPE_MY_MEETING = "myMeetings";
    public static final String TYPE_DXYCARE = "dxyCare";
    public static final String TYPE_SURVEY = "survey";
    public static final String TYPE_TASKCENTER = "taskCenter";
    public String jump;
    public String pic;
    public String title;
    public String describe;
    //是否需要登陆
    public boolean is_login;
    public String url;
}
