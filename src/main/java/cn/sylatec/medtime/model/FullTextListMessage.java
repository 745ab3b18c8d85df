/*
 * Paged list of full-text entries with total, limit and pge.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class FullTextListMessage extends CMSBaseMessage{
	public int total;
	public int limit;
	public int pge;
	
	public List<FullTextBean> list;
}
