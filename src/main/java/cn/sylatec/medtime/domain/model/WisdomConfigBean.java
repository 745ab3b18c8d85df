/*
 * Meeting settings: per-notification switches plus two meeting-table flags.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

/**
 * @const 会议设置数据类
 */
public class WisdomConfigBean {

    public List<ConfigNotificationBean> notifications;
    public boolean meeting_table;
    public boolean my_meeting_table;

    /**
     * Switch for one notification, keyed by notification_code, with is_open held as an int flag.
     */
    public class ConfigNotificationBean {

        public String notification_code;
        public String send_title;
        public int is_open;
    }
}
