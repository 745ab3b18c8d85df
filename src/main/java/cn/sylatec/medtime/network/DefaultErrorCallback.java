package cn.sylatec.medtime.network;

import cn.sylatec.medtime.R;
import cn.sylatec.medtime.util.ToastUtil;

/**
 * 错误的默认处理: a toast for each failure. Callers override a method to do more and call super
 * to keep the toast.
 */
public class DefaultErrorCallback implements ErrorCallback {

    @Override
    public void onServerError(int code, String message) {
        // Shows the server's message as it is; code is ignored.
        ToastUtil.showToast(message);
    }

    @Override
    public void onNetworkError(Throwable throwable) {
        ToastUtil.showToast(R.string.network_error);
    }
}
