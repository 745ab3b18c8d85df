/*
 * One column entry with a string id and a name.
 */
package cn.sylatec.medtime.model;

/**
 * 每日一课专栏列表中的专栏实体
 */
public class OpenClassColumnBean {
    public String id;
    public String name;
}
