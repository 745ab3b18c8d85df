/*
 * Abstract base for playback data that course details and catalogue entries share: recording state
 * and URL, encryption and score fields, live-streaming data and interaction switches. Each
 * subclass implements isLiveing by checking its own status string.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public abstract class BasePlayBean {

    public int record_status;//录制状态(0未录制，1录制中，2录制完成)
    public String record_url;//输出录(点播录制)
    public List<Integer> durationEvent;
    public int is_encrypt;// 点播是否加密
    public String cast_id;
    public String webcast_id;
    public PointsBean points;
    public float anchor_score;
    public float cast_score;
    public TxLiveBean tx_live;
    public String attendee_token;
    public int comment_can;
    public int chat_can;
    public int qa_can;
    public int is_play_description;// 是否前台展示文字介绍
    public String play_description;// 回放文字介绍
    public int record_type;// 0-腾讯云视频  1-外链视频(直播/回放)
    public String external_live_url;// 外链视频url
    public int server_type;// MEDTIME = 1;  BD = 2;

    public static class PointsBean {
        public ViewerPointBean viewerPoint;

        public static class ViewerPointBean {
            public int quantity;
            public int duration;
        }
    }

    /**
     * Both subclasses compare their live_status with CourseDetailBean.LIVE_ING, so a null status
     * gives false.
     */
    public abstract boolean isLiveing();
}
