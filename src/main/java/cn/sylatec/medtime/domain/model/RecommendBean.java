/*
 * One recommendation section with a title, a more-link given by is_more, jump and url, and
 * separate lists for articles, broadcasts, surveys, activities and shop items.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class RecommendBean {

    public String title;
    public List<NewsBean> article_data;
    public List<CourseItem> broadcast_data;
    public List<ResearchBean> survey_data;
    public List<WonderfulActivityItem> activity_data;
    public List<IntegralItem> bizShop_data;
    public String jump;
    public String url;
    public boolean is_more;
}
