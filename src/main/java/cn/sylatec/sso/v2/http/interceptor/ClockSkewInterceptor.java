/*
 * Watches server time on responses. After each request completes, it compares the Date header with
 * the device clock. When the two differ by more than three minutes, it asks the main thread to
 * show a dialog linking to the system date settings. The response is returned unchanged either
 * way.
 */
package cn.sylatec.sso.v2.http.interceptor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.HttpDate;

public final class ClockSkewInterceptor implements Interceptor {

    private Context context;

    public ClockSkewInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Proceeds first because the Date header exists only on the response.
        Response originalResponse = chain.proceed(chain.request());
        final String dateString = originalResponse.header("Date");
        if (!TextUtils.isEmpty(dateString)) {
            final Date serverDate = HttpDate.parse(dateString);
            // The absolute value covers a device clock running ahead or behind. For example,
            // server 10:00:00 and device 10:04:00 give 240000 ms, above the 180000 ms limit, so
            // the dialog is posted; two minutes apart gives 120000 ms and nothing happens.
            final long skew = Math.abs(serverDate.getTime() - System.currentTimeMillis());
            // 本机时间与服务器时间相差超过3分钟时提示
            if (skew > 3 * 60 * 1000) {
                // Interceptors run on OkHttp worker threads, while dialogs must be built on the UI
                // thread, hence the post to the main looper. Each response with too much skew
                // posts its own dialog.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showSystemTimeErrorDialog(context);
                    }
                });
            }
        }
        return originalResponse;
    }


    private void showSystemTimeErrorDialog(final Context context) {
        // The stored context must be able to host a window, such as an activity, for show() to
        // succeed.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("手机时间错误");
        dialog.setMessage("请点击「设置」，启用「使用网络提供的时间」，再尝试登录。");
        dialog.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                context.startActivity(intent);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {

            }
        });

        AlertDialog d = dialog.create();
        // Only outside touches are blocked; the back key can still cancel, since setCancelable
        // keeps its default.
        d.setCanceledOnTouchOutside(false);
        d.show();
    }
}
