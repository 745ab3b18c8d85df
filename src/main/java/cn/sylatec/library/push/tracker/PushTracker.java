/*
 * Reports push statistics as form POSTs. uploadRegId ties the registration id to the app, the user
 * and the device id. trackMessage reports a message's arrival or click by its traceId. Both hand a
 * FormBody to post, which sends it asynchronously on a shared OkHttpClient and only logs the
 * outcome.
 */
package cn.sylatec.library.push.tracker;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.basesdk.AppInfoUtils;
import cn.sylatec.library.push.log.PushLog;
import cn.sylatec.medtime.network.api.WisdomApi;
import cn.sylatec.sso.v2.util.LoginUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 推送统计：上报设备的推送注册 id，以及每条推送的到达和点击（以推送的 traceId 区分）
 */
public class PushTracker {

    private static final String BASE_URL = "https://push.medsite.example/";

    /**
     * One client serves all calls, so the requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * 上报推送注册 id，与当前用户关联
     */
    public static void uploadRegId(Context context, String regId) {
        // A null or empty id is not reported at all.
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("app", AppInfoUtils.getAppName(context))
                .add("regId", regId)
                .add("username", LoginUtil.getUsername(context))
                .add("deviceId", LoginUtil.getDeviceId(context))
                .build();
        post("api/push/register", body);
    }

    /**
     * 上报一条推送的到达（arrived 为 true）或点击（false）
     */
    public static void trackMessage(Context context, String traceId, boolean arrived, String regId) {
        // A null regId is sent as an empty field rather than being left out.
        FormBody body = new FormBody.Builder()
                .add("app", AppInfoUtils.getAppName(context))
                .add("traceId", traceId)
                .add("event", arrived ? "arrived" : "clicked")
                .add("regId", regId == null ? "" : regId)
                .build();
        post("api/push/track", body);
    }

    private static void post(String path, FormBody body) {
        Request request = new Request.Builder()
                .url(WisdomApi.resolveBaseUrl(BASE_URL) + path)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PushLog.log("push tracker " + path + " failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                PushLog.log("push tracker " + path + ": " + response.code());
                // Closing the response releases its connection; the body is never read and a
                // failed call is not retried.
                response.close();
            }
        });
    }
}
