/*
 * Holds the point totals for one points card. checkInTask must be set separately before
 * DingdangAdapter binds it.
 */
package cn.sylatec.medtime.task.adapter;

import cn.sylatec.medtime.domain.model.TaskTotalBean;

public class DingdangData {

    public int todayPoints;
    public int totalPoints;

    public TaskTotalBean.CheckInTaskBean checkInTask;

    public DingdangData(int todayPoints, int totalPoints) {
        this.todayPoints = todayPoints;
        this.totalPoints = totalPoints;
    }
}
