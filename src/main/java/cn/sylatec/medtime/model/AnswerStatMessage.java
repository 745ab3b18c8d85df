/*
 * Wraps a single AnswerStatBean parsed from the message object on success.
 */
package cn.sylatec.medtime.model;

public class AnswerStatMessage extends CMSBaseMessage{
	public AnswerStatBean bean;
}
