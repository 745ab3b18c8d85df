/*
 * Routes a clicked push message to a screen. dispatchPush checks the activity stack: with no
 * activity it opens the splash route and carries the raw payload along. Otherwise handlePush
 * flattens the JSON payload into a string map and resolves its type through PushType.fromCode. For
 * the three prescription and patient types it opens the index and then the given URL. For every
 * other type it builds an app URI with buildPushUri and opens it through the router with the
 * common callback.
 */
package cn.sylatec.medtime.push;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import cn.sylatec.medtime.CommonRouterCallback;
import cn.sylatec.medtime.RouterHelper;
import cn.sylatec.medtime.domain.wrapper.TextCount;
import cn.sylatec.medtime.util.ActivityStack;

import com.github.fendarel.core.Router;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PushHandler {
    private static final String TAG = "b";

    static void dispatchPush(Context context, String extras) {
        if (ActivityStack.getActivities().size() == 0) {
            // 应用未启动时先打开启动页，并携带推送参数
            RouterHelper.openWithParams(context, "splash", RouterHelper.singletonMap("extraMap", extras));
        } else {
            handlePush(context, extras);
        }
    }

    public static void handlePush(Context context, String extras) {
        try {
            // Each value is read with getString, which turns numbers and booleans into text, so
            // the map holds only strings; a malformed payload is caught below and opens nothing.
            Map<String, String> extraMap = new HashMap<>();
            JSONObject jsonObject = new JSONObject(extras);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                extraMap.put(key, jsonObject.getString(key));
            }
            // A missing, empty or unknown type becomes PUSH_DEFAULT, which leads to the index
            // route.
            PushType type = PushType.fromCode(extraMap.get("type"));
            if (PushType.PUSH_PRESCRIPTION_DETAIL == type
                    || PushType.PUSH_HEALTH_INFO_CONFIRM == type
                    || PushType.PUSH_PATIENT_MESSAGE == type) {
                // 打开首页
                RouterHelper.openHost(context, "index");

                // Posts a TextCount of 3 on the default EventBus after the index is opened, for
                // any subscriber to that event.
                EventBus.getDefault().post(new TextCount(3));
                // 执行单独的跳转逻辑
                RouterHelper.openUrl(context, extraMap.get("url"));
                // Returning here keeps these types away from the URI builder.
                return;
            }
            Uri uri = buildPushUri(type, extraMap.get("id"), extraMap.get("url"));
            Log.d(TAG, "接收到推送消息，url:" + uri.toString());
            Router.openUriWithInterceptor(context, uri, CommonRouterCallback.create());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static Uri buildPushUri(PushType type, String id, String url) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("dxy-medtime");
        switch (type) {
            case PUSH_NEWS:
                builder.authority("news");
                builder.appendPath(id);
                break;
            case PUSH_BOOK:
                builder.authority("books");
                builder.appendPath(id);
                break;
            // Only the URL type uses the url argument, passing it as a query parameter that
            // Uri.Builder encodes.
            case PUSH_URL:
                builder.authority("url");
                builder.appendQueryParameter("url", url);
                break;
            case PUSH_TOPIC:
                builder.authority("topic");
                builder.appendPath(id);
                break;
            case PUSH_BOOK_LIST:
                builder.authority("book_list");
                builder.appendPath(id);
                break;
            case PUSH_MY_TOPIC:
                builder.authority("my_topic");
                break;
            case PUSH_BOOK_BOUGHT_LIST:
                builder.authority("book_bought_list");
                break;
            case PUSH_VIDEO:
                builder.authority("video");
                builder.appendPath("1");
                builder.appendPath(id);
                break;
            case PUSH_COURSE:
                builder.authority("video");
                builder.appendPath("2");
                builder.appendPath(id);
                break;
            default:
                builder.authority("index");
                break;
        }
        // 追加一个 from_push 标签，表示是从推送进来的。
        builder.appendQueryParameter("from_push", "true");
        return builder.build();
    }
}
