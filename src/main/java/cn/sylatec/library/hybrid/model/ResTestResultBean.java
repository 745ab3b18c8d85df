package cn.sylatec.library.hybrid.model;

/**
 * 一个测试资源包：列表中显示 desc，点击时用 id 请求这个测试资源包
 */
public class ResTestResultBean {
    public String id;
    public String desc;
}
