package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 标题占位视图
 */

public class CourseTitleSkeletonItem {
}
