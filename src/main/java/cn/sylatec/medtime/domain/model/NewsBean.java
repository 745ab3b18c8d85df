package cn.sylatec.medtime.domain.model;

import com.google.gson.annotations.SerializedName;

/**
 * 科技新闻
 */
public class NewsBean {

    /**
     * id and article_id start at -1, not 0.
     */
    public NewsBean() {
        super();
    }


    /**
     * 文章id
     */
    public int id = -1;
    /**
     * 标题
     */
    public String title;
    /**
     * 简介
     */
    public String description;


    /**
     * 发布时间
     */
    public String publish_time;

    public String articleDate;


    /**
     * 第三方文章来源
     */
    public String resultSource;

    /**
     * 链接URL
     */
    public String url;

    //是否是official的文章
    public boolean isOtherLink;

    /***
     *
     * 文章的其他详情链接地址(如果找不到 详情链接 就会显示这个链接)
     */
    public String custom_url;
    /**
     *
     文章图片
     */
    public String pic;

    /**
     * 大图的URL
     */
    public String pic_more;


    /**
     * 图片的样式
     *  1,正常大小  2 大图
     *  3 左侧小图
     *  4 没有封面图
     *  5 投票
     */
    public int pic_style;


    //是否已经关注
    public boolean is_follow;

    public int follow_num;


    /**
     * 文章类型 0为普通文章 ; 1为channel文章; 2为站外文章
     * 3 官方精讲 4 资讯 5 图集 6 视频
     */
    public int content_type;

    /**
     * 作者
     */
    public String author;

    /**
     * 发表时间展示
     */
    public String date_description;
    /**
     * 摘要
     */
    @SerializedName(value = "abstract")
    public String descriptionCare;
    /***
     * subscribe_id
     */
    public int subscribe_id;


    /**
     * subscribe_name
     */
    public String subscribe_name;


    /***
     * 视频地址
     */
    public String video_url;

    /**
     * 无配图的时候大图距离上面的间隔
     */
    public int order;

    /*这片文章是否免费*/
    public boolean isAddedZhiNum;


    /**
     * 投票id
     */
    public String voteid;
    public OpenClassBean openclass;

    /**
     * 会议实体类
     */
    public MeetingBean meeting;

    /**
     * 会议图片
     */
    public String meeting_pic;
    // 来源
    public String source;
    // 图片
    public String imgpath;

    // 标签信息
    public TopicBean stag;
    // 是否显示想看按钮
    public boolean showCourse;
    // 启动 app 浮窗的地址
    public String appImg;
    // 启动 app 后是否跳转到详情
    public boolean appTitlePic;
    public String video_time;
    public String video_relate_title;
    public String article_pic;
    /**
     * 学科栏目
     */
    public String name;
    public int is_award;
    public String channelName;
    /**
     * Always false for courses mapped in FollowBottomItem.
     */
    public boolean is_comment_enabled;

    // 是否被app首页置顶
    public boolean appTop;

    //所属栏目文章id
    public String customId;

    public boolean hiddenDriver;

    public int numOfShared;

    //地区信息文章 chamberUrl 添加的字段
    public String area_name;


  /**
   * Prefers article_id when above 0, else id: article_id 0 with id 42 gives 42; both unset give
   * -1.
   */
  public int getArticleId() {
        if (article_id <= 0) {
            return id;
        }
        return article_id;
    }

    /**
     * Defaults to -1, so an absent value takes the id fallback in getArticleId.
     */
    public int article_id = -1;
}
