/*
 * Paged favorites with an impression id read from the envelope root.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class FavoriteListMessage extends CMSBaseMessage{
	
	public int total;
	public int limit;
	public String impresionId;
	public List<FavoriteBean> list;
}
