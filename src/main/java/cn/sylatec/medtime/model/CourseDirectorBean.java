/*
 * One catalogue entry of a course, with its own live status, play URL, times and try-out flag. It
 * also holds UI-only flags for whether its sub-list is expanded and whether it is the entry now
 * playing. Status checks reuse the constants of CourseDetailBean.
 */
package cn.sylatec.medtime.model;

/**
 * 目录集合
 */
public class CourseDirectorBean extends BasePlayBean {
    public String id;
    public String num;
    public String theme;
    public String chapter_name;// 章节名称

    public String live_status;// 直播状态(after,before,ing)
    public String play_url;
    public long start_at;
    public long end_at;
    public int duration;// 点播时长
    public int is_tryout;// 是否支持试看
    public int type;

    public boolean showContent = true;// 是否显示子目录列表

    public boolean isPlaying;// 是否正在播放中

    public boolean isBeforeLive() {
        return CourseDetailBean.LIVE_BEFORE.equals(live_status);
    }

    @Override
    public boolean isLiveing() {
        return CourseDetailBean.LIVE_ING.equals(live_status);
    }

    public boolean isAfter() {
        return CourseDetailBean.LIVE_AFTER.equals(live_status);
    }

}
