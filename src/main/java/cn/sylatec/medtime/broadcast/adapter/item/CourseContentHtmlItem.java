/*
 * Plain data for the course-detail body: showHtml picks WebView or text rendering of content, and
 * statement adds an optional line below.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 课程详情 Html Item
 */

public class CourseContentHtmlItem {
    /**
     * 标志是否是 html
     */
    public boolean showHtml;
    /**
     * 文本内容
     */
    public String content;

    public String statement;

    public CourseContentHtmlItem(boolean showHtml, String content, String statement) {
        this.showHtml = showHtml;
        this.content = content;
        this.statement = statement;
    }
}
