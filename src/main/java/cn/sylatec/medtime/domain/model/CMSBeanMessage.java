/*
 * Adds a single payload of type T to the CMS envelope, filled only when the reply succeeds.
 */
package cn.sylatec.medtime.domain.model;

public class CMSBeanMessage<T> extends CMSBaseMessage {
    public T bean;
}
