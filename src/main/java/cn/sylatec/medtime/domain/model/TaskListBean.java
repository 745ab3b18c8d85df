/*
 * Task list with today's and total dingdang counts.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class TaskListBean {

    public int dingdangToday;
    public int dingdangCount;
    public List<TaskBean> list;
}
