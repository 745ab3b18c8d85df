/*
 * Course id and paid-access flag for the practice card; the binder uses the flag to pick between
 * exam list and purchase prompt.
 */
package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 课程专项推荐
 */

public class CourseContentSpecialRecommendItem {

    public final int courseId;
    public final boolean isNeedPay;

    public CourseContentSpecialRecommendItem(int courseId, boolean isNeedPay) {
        this.courseId = courseId;
        this.isNeedPay = isNeedPay;
    }
}
