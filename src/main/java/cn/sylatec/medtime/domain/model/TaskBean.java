/*
 * One task entry with texts, link, icon, button label and disabled state, day count and
 * dingDangNum; status uses the three codes listed below.
 */
package cn.sylatec.medtime.domain.model;

public class TaskBean {

    public String name;
    public String title;
    public String description;
    public String description2;
    public String type;
    public String url;
    public String icon;
    //任务状态 0表示 已完成，不能做/已绑定(用于绑定任务)
    //         1表示 未做  ，未开启/去设置(用于设置任务)
    //         2表示 允许做，未开启/去绑定(用于绑定任务)
    public int status;
    public int days;
    public String button_text;
    public boolean button_disabled;
    public int dingDangNum;
}
