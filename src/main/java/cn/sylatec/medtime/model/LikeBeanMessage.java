/*
 * Like count parsed from message.total on success.
 */
package cn.sylatec.medtime.model;

public class LikeBeanMessage extends CMSBaseMessage{
	public int total;
}
