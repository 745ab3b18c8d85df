/*
 * Pairs the inherited success, status and message fields with one AnswerStatBean payload.
 */
package cn.sylatec.medtime.model;

public class AnswerStatDetailBean extends CMSErrorBean{

    public AnswerStatBean bean;

}
