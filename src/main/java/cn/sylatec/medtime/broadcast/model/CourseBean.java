/*
 * Pairs a paged course list with a list of organisation entries, each held in the nested record
 * below.
 */
package cn.sylatec.medtime.broadcast.model;

import cn.sylatec.medtime.domain.model.CourseItem;

import java.util.List;

public class CourseBean {

    public PageBean<List<CourseItem>> course_list;
    public List<OrgListBean> org_list;

    public static class OrgListBean {

        public int vip_status;
        public String name;
        public String logo;
        public String org_url;
    }
}
