/*
 * Turns each ErrorCallback level into a toast: server errors show the server's own message, while
 * parse and network errors show fixed string resources and ignore the throwable.
 */
package cn.sylatec.medtime.caring.c;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;

/**
 * 错误的默认处理
 */

public class DefaultErrorCallback implements ErrorCallback {

    @Override
    public void onServerError(int code, String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onParseError(Throwable throwable) {
        ToastUtil.showToast(R.string.json_parse_error);
    }

    @Override
    public void onNetError(Throwable throwable) {
        ToastUtil.showToast(R.string.warn_net_error);
    }
}
