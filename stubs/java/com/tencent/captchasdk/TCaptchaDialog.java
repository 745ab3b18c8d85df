/* Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), which no registry serves. The
   captcha service cannot be reached here: the dialog says so, and closing it answers ret 2 (closed). */
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    private static final int RET_CLOSED = 2;

    /**
     * This stub never uses appId or options, whereas the SDK loads the captcha set up for appId,
     * with those options.
     */
    public TCaptchaDialog(Context context, String appId, final TCaptchaVerifyListener listener,
                          String options) {
        super(context);
        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText("验证服务不可用");
        setContentView(message);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener == null) {
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", RET_CLOSED);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onVerifyCallback(result);
            }
        });
    }
}
