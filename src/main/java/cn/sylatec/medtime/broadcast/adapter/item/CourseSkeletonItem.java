package cn.sylatec.medtime.broadcast.adapter.item;

/**
 * 占位视图
 */

public class CourseSkeletonItem {

}
