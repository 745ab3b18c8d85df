/*
 * Wraps one total, the like count.
 */
package cn.sylatec.medtime.domain.model;

public class LikeBean {
    /**
     * 总数
     * */
    public int total;
}
