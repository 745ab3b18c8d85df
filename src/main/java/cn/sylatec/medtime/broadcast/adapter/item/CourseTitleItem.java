/*
 * Data for a section title row with an optional action label and end icon; source tells the binder
 * what a label tap does.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 课程标题 Item
 */

public class CourseTitleItem {

    /**
     * Source values that the binder checks. Any other value, including the default zero, gives the
     * label no action.
     */
    public static final int RECENT_COURSE = 1;
    public static final int BIG_COFFEE_COURSE = 2;

    public String title;
    public String optionName;
    public int resId;
    public int source;

    public CourseTitleItem(String headName, String optionName, int resId, int source) {
        this.title = headName;
        this.optionName = optionName;
        this.resId = resId;
        this.source = source;
    }

    /**
     * Leaves optionName null and resId and source zero, so the binder hides the action label.
     */
    public CourseTitleItem(String title) {
        this.title = title;
    }
}
