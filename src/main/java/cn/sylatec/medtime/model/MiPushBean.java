/*
 * Push message payload with an id, a content type and a target page path.
 */
package cn.sylatec.medtime.model;

public class MiPushBean {

    public String id;
    /**
     * 专题、文章
     */

    public String type;
    /**
     * 跳获页面的路径
     */

    public String url;
}
