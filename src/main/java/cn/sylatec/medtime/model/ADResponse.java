/*
 * Wraps an advertisement request result: a success flag plus a list of ADBean entries.
 */
package cn.sylatec.medtime.model;

import java.util.List;

/**
 * 广告接口
 */
public class ADResponse {
    public boolean success;//是否接口成功
    public List<ADBean> data;//广告内容
}
