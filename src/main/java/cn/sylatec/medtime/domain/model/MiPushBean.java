package cn.sylatec.medtime.domain.model;

/**
 * type is a string even for the numeric codes 1 and 2.
 */
public class MiPushBean {
    public String id;
    public String url;
    //1:查看新闻详情、 advanced_notice:开讲预告、 navigation:进首页 2强开启url
    public String type;
}
