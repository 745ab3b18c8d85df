/*
 * Turns a tapped push notification into an in-app route, and reports the device's push
 * registration id to the CMS. onNotificationClicked parses the message content as JSON into a
 * MiPushBean, passes its type, id and url to buildUri, and opens the resulting dxy-medtime URI
 * through Router with a listener that only logs. onRegistered forwards any non-empty registration
 * id to reportPush, which uploads it together with the logged-in username.
 */
package cn.sylatec.medtime.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.sylatec.library.push.DXYPushMessageReceiver;
import cn.sylatec.medtime.api.CmsApiClient;
import cn.sylatec.medtime.model.CMSBaseMessage;
import cn.sylatec.medtime.model.MiPushBean;
import cn.sylatec.sso.v2.util.LoginUtil;

import com.github.fendarel.core.Router;
import com.github.fendarel.core.NavigationListener;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushMessage;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MiPushReceiver extends DXYPushMessageReceiver {

    @Override
    public void onNotificationClicked(Context context, MiPushMessage miPushMessage) {
        String content = miPushMessage.getContent();
        // Any exception is caught and dropped, so a malformed message simply opens nothing. This
        // covers a parse error, a null bean, a null type reaching buildUri's switch, or a routing
        // failure.
        try {
            Gson gson = new Gson();
            MiPushBean bean = gson.fromJson(content, MiPushBean.class);
            Uri uri = buildUri(bean.type, bean.id, bean.url);
            Log.d("MiPushReceiver", "接收到推送消息，url:" + uri.toString());
            // Each listener callback only writes a log line, and shouldHandle always returns
            // false.
            Router.openUriWithInterceptor(context, uri, new NavigationListener() {
                @Override
                public boolean shouldHandle(Context context, Uri uri) {
                    Log.d("MiPushReceiver", "beforeOpen: " + uri.toString());
                    return false;
                }

                @Override
                public void onStart(Context context, Uri uri) {
                    Log.d("MiPushReceiver", "afterOpen: " + uri.toString());
                }

                @Override
                public void onFinish(Context context, Uri uri) {
                    Log.d("MiPushReceiver", "notFound: " + uri.toString());
                }

                @Override
                public void onError(Context context, Uri uri, Throwable error) {
                    Log.d("MiPushReceiver", "error: " + uri.toString());
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据推送消息内置参数构建Uri
     */
    public static Uri buildUri(String type, String id, String url) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("dxy-medtime");
        // default sits above case "0" and falls through into it, so type "2" and any unrecognised
        // type open the index page. A null type throws here, and onNotificationClicked swallows
        // the exception.
        switch (type) {
            default:
            case "0":
            case "2":
                uriBuilder.authority("index");
                break;
            case "1":
                uriBuilder.authority("news");
                uriBuilder.appendPath(id);
                break;
            case "3":
                uriBuilder.authority("topic");
                uriBuilder.appendPath(id);
                break;
            case "4":
                uriBuilder.authority("books");
                uriBuilder.appendPath(id);
                break;
            case "5":
                uriBuilder.authority("url");
                uriBuilder.appendQueryParameter("url", url);
                break;
            case "6":
                uriBuilder.authority("book_list");
                uriBuilder.appendPath(id);
                break;
            case "7":
                uriBuilder.authority("my_topic");
                break;
            case "8":
                uriBuilder.authority("book_bought_list");
                break;
            case "9":
                // Types 9 and 10 share the video authority and differ only in the first path
                // segment, "1" or "2", placed ahead of the id.
                uriBuilder.authority("video");
                uriBuilder.appendPath("1");
                uriBuilder.appendPath(id);
                break;
            case "10":
                uriBuilder.authority("video");
                uriBuilder.appendPath("2");
                uriBuilder.appendPath(id);
                break;
        }
        // Appended after the switch, so every URI carries this flag and it follows the url
        // parameter added for type 5.
        uriBuilder.appendQueryParameter("from_push", "true");
        return uriBuilder.build();
    }

    @Override
    public void onRegistered(Context context, String regId) {
        super.onRegistered(context, regId);
        // The super call runs first, and an empty or null regId is not reported.
        if (!TextUtils.isEmpty(regId)) {
            reportPush(context, regId);
        }
    }

    /**
     * 上传regId到CMS
     */
    private void reportPush(final Context context, String regId) {
        // The username from LoginUtil is sent as the target id alongside the regId and the
        // constant "1". The call is enqueued, so it runs asynchronously and this method returns at
        // once.
        String targetId = LoginUtil.getUsername(context);
        CmsApiClient.getService(context).uploadPushToken(targetId, regId, "1")
                .enqueue(new Callback<CMSBaseMessage>() {
                    @Override
                    public void onResponse(Call<CMSBaseMessage> call, Response<CMSBaseMessage> response) {

                    }

                    @Override
                    public void onFailure(Call<CMSBaseMessage> call, Throwable t) {

                    }
                });
    }
}
