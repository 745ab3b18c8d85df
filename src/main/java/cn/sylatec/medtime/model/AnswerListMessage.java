/*
 * Paged list of past question entries, filled by AnswerListMessageDeserializer from the message
 * object.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class AnswerListMessage extends CMSBaseMessage{
    public int total;
    public int limit;
    public int pge;
    public List<AnswerQuestionBean> list;
}
