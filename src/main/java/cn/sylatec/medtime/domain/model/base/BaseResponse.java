/*
 * Generic envelope for JSON replies: an int code, a message, a typed payload and an optional score
 * toast.
 */
package cn.sylatec.medtime.domain.model.base;

/**
 * Basic common json response structure bean.
 */
public class BaseResponse<T> {
    public int code;
    public String msg;
    public T data;
    public ScoreToast toast;

    public static class ScoreToast {
        public String title;
        public String description;
    }
}
