/*
 * Holds one article's detail as NewsDetailMessageDeserializer reads it from either the message or
 * the bean field of a response.
 */
package cn.sylatec.medtime.model;

import cn.sylatec.medtime.domain.model.PPTExtBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类为新闻详情的类
 * 包含：作者、日期、标题、图片的URL、子标题
 * 来源url、分享次数、讨论的Id编号、评论数量
 * 作者或该文章的提供者
 */
public class NewsDetailBean {

    public String author;
    public String pubDate;
    public String title;
    public String titleImg;
    public String body;
    /**
     * PPT extension entries use PPTExtBean from the domain model package rather than from this
     * package.
     */
    public ArrayList<PPTExtBean> extPPT;
    public String description;
    public String source;
    public int numOfShared;
    public int voteid;
    public int comrowcount;
    public String publisher;
    public int id;//文章的id
    public MeetingBean meeting;
    public boolean isNeedLogin;
    public boolean ppt;
    public List<PPTBean> ppts;//文章部分
    /**
     * Holds the start and end content used around the paged PPT section in ppts.
     */
    public PPTAttachBean pptsAttach;//文章分页处理
    public OpenClassBean openclass;
    public List<DiseaseTagBean> disTag;//病的标签
    public String url;

}
