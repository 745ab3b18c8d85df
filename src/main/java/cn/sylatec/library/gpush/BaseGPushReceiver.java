package cn.sylatec.library.gpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives push messages as broadcasts. A message (ACTION_MESSAGE, its JSON body in EXTRA_BODY)
 * goes to showNotification with an intent that brings the body back to this receiver as
 * ACTION_NOTIFICATION_CLICKED, which then goes to onNotificationClicked.
 */
public abstract class BaseGPushReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE = "cn.sylatec.library.gpush.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "cn.sylatec.library.gpush.NOTIFICATION_CLICKED";
    public static final String EXTRA_BODY = "message_body";

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra(EXTRA_BODY);
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            // Messages are dropped until the device is registered, and while pushes are off.
            if (GPushHelper.isRegistered(context) && GPushHelper.isPushEnabled(context)) {
                Intent clickIntent = new Intent(ACTION_NOTIFICATION_CLICKED);
                clickIntent.setClass(context, getClass());
                clickIntent.putExtra(EXTRA_BODY, body);
                showNotification(context, body, clickIntent);
            }
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationClicked(context, body);
        }
    }

    public abstract void showNotification(Context context, String messageBody, Intent intent);

    public abstract void onNotificationClicked(Context context, String messageBody);
}
