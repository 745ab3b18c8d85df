/*
 * Plain data holder for one article's detail, filled by Gson from the response's "message" or
 * "bean" object in NewsDetailMessageDeserializer; it carries the article text plus optional slide,
 * open-class, meeting and vote parts.
 */
package cn.sylatec.medtime.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯详情数据体
 */
public class NewsDetailBean {

    public int id;
    public String author;
    public String description;
    public boolean isNeedLogin;    // 是否需要登录才能获取到ppt数据
    public boolean ppt;
    public List<PPTBean> ppts;
    public PPTAttachBean pptsAttach;
    public List<DiseaseTagBean> disTag;
    public String source;
    public String pubDate;
    public int comrowcount;
    public ArrayList<PPTExtBean> extPPT;
    public OpenClassBean openclass;
    public MeetingBean meeting;
    public int voteid;
    public String url;
    public String titleImg;
    public String title;
    public String body;
    public int numOfShared;
    public String publisher;
}
