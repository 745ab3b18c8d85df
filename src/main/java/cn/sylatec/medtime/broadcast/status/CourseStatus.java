/*
 * Maps server status codes for a course's action to enum constants, each with a label. fromCode
 * scans every constant and returns UNMATCHED for a null, empty or unknown code. isBuy reports
 * whether a code maps to BUY.
 */
package cn.sylatec.medtime.broadcast.status;

import android.text.TextUtils;

public enum CourseStatus {
    //未匹配
    UNMATCHED("-1", "未匹配"),
    //立即购买
    BUY("buy", "立即购买"),
    //免费报名
    SIGNUP("signup", "免费报名"),
    //预售抢购
    PRE_BUY("pre_buy", "预售抢购"),
    //需要显示距开播时间
    // （1天以上显示天数，24小时内显示倒计时）
    COUNTDOWN("countdown", "需要显示距开播时间（1天以上显示天数，24小时内显示倒计时）"),
    //立即观看
    WATCH("watch", "立即观看（会员显示：会员免费看）"),
    //预约
    PREPARING_RESERVATION("preparing_reservation", "预约"),
    //预约完成，回放上线通知
    PREPARING_RESERVATIONED("preparing_reservationed", "预约完成，回放上线通知"),
    //已经购买，课程即将上线
    PREPARING_BUY("preparing_buy", "已经购买，课程即将上线");

    private String code;
    private String label;

    CourseStatus(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    /**
     * Example: "buy" returns BUY, while "BUY" returns UNMATCHED because equals is case-sensitive.
     */
    public static CourseStatus fromCode(String code) {
        if(TextUtils.isEmpty(code)){
            return UNMATCHED;
        }
        for (CourseStatus type : CourseStatus.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return UNMATCHED;
    }

    /**
     * Null or empty gives false, and any other code is true only when fromCode resolves it to BUY.
     */
    public static boolean isBuy(String code) {
        if(TextUtils.isEmpty(code)){
            return false;
        }
        return fromCode(code) == BUY;
    }

}
