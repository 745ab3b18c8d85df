/*
 * Three hooks, one per failure layer, which RxUtils calls from its code filter and error handler.
 */
package cn.sylatec.medtime.caring.c;

/**
 * 根据错误的层级进行自定义提示
 */

public interface ErrorCallback {
    void onServerError(int code, String message);

    void onParseError(Throwable throwable);

    void onNetError(Throwable throwable);
}
