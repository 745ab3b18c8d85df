/*
 * Paged ranking of AnswerStatBean rows, filled by AnswerRankMessageDeserializer.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class AnswerRankMessage extends CMSBaseMessage{
	public int limit;
	public int page;
	public int total;
	public List<AnswerStatBean> list;
}
