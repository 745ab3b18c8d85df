/*
 * Entry of a custom tab that links a content id, with ordering, a pinning flag and an untyped
 * content payload.
 */
package cn.sylatec.medtime.model;

public class CustomerZhTabBean {
    public int id;
    public String created_time;
    public String modified_time;
    public int custom_tab_id;
    public int content_id;
    public int subscribe_id;
    public int style;
    public int orders;
    public int is_top;//是否置顶
    public Object content;
}
