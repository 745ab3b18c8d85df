/*
 * Maps the string type codes found in push payloads to the screens they lead to; each constant
 * holds its code and a description.
 */
package cn.sylatec.medtime.push;

import android.text.TextUtils;

public enum PushType {
    PUSH_DEFAULT("0", "首页"),
    PUSH_NEWS("1", "普通资讯"),
    PUSH_MAGAZINE("2", "杂志列表"),
    PUSH_TOPIC("3", "专题列表"),
    PUSH_BOOK("4", "图书"),
    PUSH_URL("5", "外链"),
    PUSH_BOOK_LIST("6", "专栏图书"),
    PUSH_MY_TOPIC("7", "我的专题"),
    PUSH_BOOK_BOUGHT_LIST("8", "图书已购列表"),
    PUSH_VIDEO("9", "公开课"),
    PUSH_COURSE("10", "打包课程"),
    PUSH_PRESCRIPTION_DETAIL("31", "处方详情"),
    PUSH_HEALTH_INFO_CONFIRM("32", "患者健康信息"),
    PUSH_PATIENT_MESSAGE("33", "医生信息");


    private String code;

    private String description;

    public String getCode() {
        return code;
    }

    PushType(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Null, empty or unmatched codes return PUSH_DEFAULT, so callers never get null; matching is
     * exact, so " 1" or "01" also falls back to the default.
     */
    public static PushType fromCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return PUSH_DEFAULT;
        }
        for (PushType type : PushType.values()) {
            if (type.getCode().equals(code)) {
                return type;
            }
        }
        return PUSH_DEFAULT;
    }
}
