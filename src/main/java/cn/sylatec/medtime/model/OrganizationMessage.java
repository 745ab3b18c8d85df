/*
 * Wraps one OrganizationBean on top of the shared success, status and message fields.
 */
package cn.sylatec.medtime.model;

public class OrganizationMessage extends CMSBaseMessage{
	public OrganizationBean bean;
}
