/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: the receiver base class.
   No push service runs here. A broadcast given to the receiver as the service would send it reaches
   the callbacks: "com.xiaomi.mipush.RECEIVE_MESSAGE" with a MiPushMessage under "key_message" (a
   tapped notification) or a MiPushCommandMessage under "key_command" (a command's result), and
   "com.xiaomi.mipush.MESSAGE_ARRIVED" with a MiPushMessage (a notification shown). */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String KEY_MESSAGE = "key_message";
    public static final String KEY_COMMAND = "key_command";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(KEY_MESSAGE);
        Object command = intent.getSerializableExtra(KEY_COMMAND);
        if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(intent.getAction())) {
            if (message instanceof MiPushMessage) {
                onNotificationMessageClicked(context, (MiPushMessage) message);
            } else if (command instanceof MiPushCommandMessage) {
                onReceiveRegisterResult(context, (MiPushCommandMessage) command);
            }
        } else if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction()) && message instanceof MiPushMessage) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
