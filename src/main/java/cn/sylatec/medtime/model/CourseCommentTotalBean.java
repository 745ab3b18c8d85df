/*
 * Comment section payload: the comment list plus its top tag strings.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class CourseCommentTotalBean{
    public List<CourseCommentBean> comment_list;
    public List<String> comment_top_tag_list;
}
