package cn.sylatec.medtime.caring.c;

import cn.sylatec.medtime.c.AppResources;
import cn.sylatec.medtime.util.ToastUtil;

/**
 * 错误的默认处理
 */

public class DefaultErrorCallback implements ErrorCallback {

    @Override
    public void onServerError(int code, String message) {
        // Shows the server's message as it is; code is ignored.
        ToastUtil.showToast(message);
    }

    @Override
    public void onParseError(Throwable throwable) {
        // Only a fixed resource message is shown; the throwable itself is not.
        ToastUtil.showToast(AppResources.ErrorMessage.json_parse_error);
    }

    @Override
    public void onNetError(Throwable throwable) {
        ToastUtil.showToast(AppResources.ErrorMessage.warn_net_error);
    }
}
