/*
 * One reward task, with its type, day count, texts, link, dingDangNum reward and completion
 * status.
 */
package cn.sylatec.medtime.model;

public class TaskBean {

    /**
     * 任务类型
     */
    public int type;
    public int days;
    public String name;
    public String description;
    public String description2;
    public String url;
    //奖励定当
    public int dingDangNum;
    //完成状态
    public int status;
}
