/*
 * Receives push-service broadcasts and acts on two of them. A new registration id is POSTed to the
 * server when the user is logged in. A tapped notification opens a screen chosen by the JSON in
 * its extra string. The other matched actions at most read a value and take no further step. Every
 * screen is started with FLAG_ACTIVITY_NEW_TASK because the context is the receiver's, not an
 * activity's.
 */
package cn.sylatec.medtime.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;

import cn.sylatec.medtime.MyApplication;
import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.network.RequestManager;
import cn.sylatec.medtime.util.UrlBuilder;
import cn.sylatec.sso.v2.util.JsonHelper;
import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            // A registration id that arrives while the user is logged out is not sent by this
            // receiver.
            if (MyApplication.getInstance().isLoggedIn()) {
                registerPush(context, regId);
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //接收到推送下来的自定义消息
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            handleNotificationOpened(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            //富媒体内容展示
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        }

    }

    /**
     * 用户点击通知
     */
    private void handleNotificationOpened(Context context, Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // A missing or empty extra string falls back to opening the main screen.
        if (TextUtils.isEmpty(extra)) {
            startMainActivity(context);
            return;
        }
        try {
            JSONObject json = new JSONObject(extra);
            // type picks the target: 1 opens a news article and 2 a book, both using the id key,
            // and 5 opens the url key in a web view. Values without a case open the main screen.
            int type = JsonHelper.getInt(json, "type");
            switch (type) {
                //进入文章详情
                case 1:
                    int id = JsonHelper.getInt(json, "id");
                    openNews(context, id);
                    break;
                //打开指定书籍
                case 2:
                    int bookId = JsonHelper.getInt(json, "id");
                    openBook(context, bookId);
                    break;
                case 3:
                    break;
                case 4:
                    break;
                //通用跳转
                case 5:
                    String url = JsonHelper.getString(json, "url");
                    openWebView(context, url);
                    break;
                default:
                    startMainActivity(context);
                    break;
            }

        } catch (JSONException e) {
            // Malformed JSON is only logged, and no screen is opened.
            e.printStackTrace();
        }

    }


    /**
     * 注册推送id，在用户登陆之后
     */
    private void registerPush(Context context, String regId) {
        String url = UrlBuilder.buildRegisterUrl();
        // The registration id is passed to RegisterRequest along with this receiver and two
        // listeners built from it, and the request is queued on the shared request manager.
        RegisterRequest stringRequest = new RegisterRequest(this, Request.Method.POST,
                url, new RegisterSuccessListener(this), new RegisterErrorListener(this), regId);
        RequestManager.getInstance(context).add(stringRequest);
    }


    //------------------------- 启动页面 ---------------------

    private void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开指定id新闻详情
     */
    private void openNews(Context context, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uses the same news deep link as the topic list, plus a from_push extra set to true that
        // the in-app route does not set.
        intent.setData(Uri.parse("dxy-medtime://news/" + id));
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }

    /**
     * 打开指定id书籍详情
     */
    private void openBook(Context context, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Follows the openNews pattern, using the books path of the same scheme.
        intent.setData(Uri.parse("dxy-medtime://books/" + id));
        intent.putExtra("from_push", true);
        context.startActivity(intent);
    }

    /**
     * 使用webview打开指定url对应页面
     */
    private void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // The page address from the push JSON is handed to WebViewActivity as the url extra.
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
