/*
 * Turns an incoming push message into a system notification and passes clicks to PushHandler.
 * showNotification parses the body as JSON and reads title and text. It then wraps the given
 * intent in a broadcast PendingIntent and posts the notification on the medtime channel, creating
 * that channel first on Android O and later. If the body is not valid JSON or lacks either key,
 * the JSONException is printed and nothing is shown.
 */
package cn.sylatec.medtime.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.sylatec.library.gpush.BaseGPushReceiver;
import cn.sylatec.medtime.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GPushReceiver extends BaseGPushReceiver {

    @Override
    public void showNotification(Context context, String messageBody, Intent intent) {
        try {
            JSONObject jsonObject = new JSONObject(messageBody);

            final String title = jsonObject.get("title").toString();
            final String text = jsonObject.get("text").toString();

            // Seconds since the epoch serve as both the notification id and the PendingIntent
            // request code. Pushes in different seconds therefore stay separate, while two within
            // the same second replace each other.
            int notificationId = (int) (System.currentTimeMillis() / 1000);
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 构造一个Notification消息
            Notification notification = new NotificationCompat.Builder(context, "medtime")
                    .setContentTitle(title)//设置通知标题
                    .setContentText(text)//设置通知内容
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentIntent(contentIntent)//设置点击通知触发的intent
                    .setWhen(System.currentTimeMillis())//显示消息的时间
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.mipush_notification))
                    .setSmallIcon(R.drawable.mipush_small_notification)
                    .setAutoCancel(true)//点击后消失
                    .build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26, and a notification built for the medtime id needs
            // the channel there; creating an existing id again adds no second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("medtime", "示例应用", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                notificationManager.createNotificationChannel(channel);
            }
            notificationManager.notify(notificationId, notification);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationClicked(Context context, String messageBody) {
        PushHandler.dispatchPush(context, messageBody);
    }
}
