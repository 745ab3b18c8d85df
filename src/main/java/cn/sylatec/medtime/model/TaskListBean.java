/*
 * A task list response that holds the dingdang totals and the TaskBean entries.
 */
package cn.sylatec.medtime.model;

import java.util.List;

public class TaskListBean {


    public int dingdangCount;

    /**
     * 用于表明定当的总数是全、或当天的数量
     */
    public int dingdangToday;

    public List<TaskBean> list;



}
