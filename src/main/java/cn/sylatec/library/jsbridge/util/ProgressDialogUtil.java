/*
 * Shows a blocking wait dialog for uploads. The user cannot cancel it, so the caller must keep the
 * returned dialog and dismiss it.
 */
package cn.sylatec.library.jsbridge.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 上传图片时的等待框
 */
public class ProgressDialogUtil {

    /**
     * 显示一个不能取消的等待框，由调用者关闭
     */
    public static ProgressDialog show(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
