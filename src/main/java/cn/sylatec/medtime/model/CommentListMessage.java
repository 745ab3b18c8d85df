/*
 * Paged comment list with total and limit counts, filled by CommentListMessageDeserializer.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class CommentListMessage extends CMSBaseMessage{
	
	public int total;
	public int limit;
	public List<CommentBean> list;
}
