/*
 * Inherited success, status and message fields plus a single TopicBean taken from the response.
 */
package cn.sylatec.medtime.model;

public class TopicDetailBean  extends CMSErrorBean {

    public TopicBean bean;

}
