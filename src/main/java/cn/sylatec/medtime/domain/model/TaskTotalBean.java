/*
 * Full task page data: tasks grouped under titles, today's and total points, and the check-in task
 * with continuous_days, max_continuous_days and whether it was done today.
 */
package cn.sylatec.medtime.domain.model;

import java.util.List;

public class TaskTotalBean {

    public List<TaskGroup> tasks;
    public int points;
    public int points_today;
    public CheckInTaskBean check_in_task;

    public static class TaskGroup {

        public String group_title;
        public List<TaskBean> tasks;
    }

    public static class CheckInTaskBean {

        public boolean enabled;
        public String description;
        public int continuous_days;
        public int max_continuous_days;
        public boolean checkedToday;
    }
}
