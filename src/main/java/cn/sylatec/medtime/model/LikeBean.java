package cn.sylatec.medtime.model;

/**
 * Only the total count is kept.
 */
public class LikeBean {
    public int total;//总喜悦数
}
