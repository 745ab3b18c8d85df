/*
 * One item of a video feed, combining header data, the video itself, an optional related-content
 * popup and like state; BeanData holds course detail when the item is a course video.
 */
package cn.sylatec.medtime.model;

/**
 * 视频流媒体初定义
 * 格式统一用这个
 */
public class VideoFlowBean {
    //视频流头部
    public int article_id;
    public int id;

    public int type;
    public String title;
    public String subscribe_name;
    public boolean is_follow;
    public boolean is_follow_sub;
    public String publish_time;
    public String pic;
    public String article_pic;

    public int subscribe_id;

    public String course_title;
    public String course_id;
    //视频主体
    public String video_url;
    public String thumb;

    //弹出的图文标签
    public int video_relate_type;//弹窗类型 0-文章或杂志 1-课程
    public String video_relate_title;//弹窗标题
    public String video_relate_content;//文弹窗内容

    public boolean is_like;
    public int is_award;
    //视频课程的时候才连接课程
    public CourseDetailBean   BeanData;


    //优先使用 article_id，未设置时使用 id
    public int getVideoId(){
        // Any positive article_id wins, and otherwise id is returned, so article_id 0 or -5 with
        // id 12 gives 12.
        if (article_id>0){
            return  article_id;
        }
        return  id;
    }

}
