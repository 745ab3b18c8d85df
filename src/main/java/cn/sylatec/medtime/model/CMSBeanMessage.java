package cn.sylatec.medtime.model;

/**
 * CMS response bean model.
 */
public class CMSBeanMessage<T> extends CMSBaseMessage {
    /**
     * Holds the parsed message on success. On failure, message holds the text and bean stays null.
     */
    public T bean;
}
