/*
 * Routes push SDK callbacks to subclass hooks and reports them to PushTracker. A successful
 * register command passes its first command argument as regId to onRegistered and then uploads it.
 * Arrived and clicked notifications first call the subclass hook, then report the message's
 * traceId extra together with the current registration id. The three SDK callbacks are final, so
 * subclasses change behaviour only through onRegistered, onNotificationArrived and the abstract
 * onNotificationClicked.
 */
package cn.sylatec.library.push;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.push.log.PushLog;
import cn.sylatec.library.push.tracker.PushTracker;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

public abstract class DXYPushMessageReceiver extends PushMessageReceiver {

    /**
     * 收到推送注册成功消息
     *
     * @param context
     * @param regId
     */
    public void onRegistered(Context context, String regId) {
    }

    /**
     * 用户在系统通知栏点击消息回调
     *
     * @param context
     * @param msg
     */
    public abstract void onNotificationClicked(Context context, MiPushMessage msg);

    @Override
    public final void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        PushLog.log("onReceiveRegisterResult" + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The registration id is the first command argument; a null or empty argument list yields
        // null, and that null is still passed on if the result code is 0.
        String regId = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);

        if ("register".equals(command)) {
            // Result code 0 marks success; any other code skips both the hook and the upload, and
            // commands other than register are ignored entirely.
            if (message.getResultCode() == 0L) {
                onRegistered(context, regId);
                PushTracker.uploadRegId(context, regId);
            }
        }
    }

    @Override
    public final void onNotificationMessageArrived(Context context, MiPushMessage msg) {
        PushLog.log("onNotificationMessageArrived " + msg.toString());
        onNotificationArrived(context, msg);

        Map<String, String> extra = msg.getExtra();
        if (extra != null) {
            String traceId = extra.get("traceId");
            if (!TextUtils.isEmpty(traceId)) {
                // The boolean tells arrival (true) from a click (false); a missing extras map
                // skips tracking silently, while an empty or absent traceId is only logged.
                PushTracker.trackMessage(context, traceId, true, MiPushClient.getRegId(context));
            } else {
                PushLog.log("onNotificationMessageArrived traceId is null");
            }
        }
    }

    /**
     * Empty hook called before tracking on every arrived notification; subclasses may override it.
     */
    public void onNotificationArrived(Context context, MiPushMessage msg) {

    }

    @Override
    public final void onNotificationMessageClicked(Context context, MiPushMessage msg) {
        PushLog.log("onNotificationMessageClicked" + msg.toString());
        onNotificationClicked(context, msg);
        Map<String, String> extra = msg.getExtra();
        if (extra != null) {
            String traceId = extra.get("traceId");
            if (!TextUtils.isEmpty(traceId)) {
                PushTracker.trackMessage(context, traceId, false, MiPushClient.getRegId(context));
            } else {
                PushLog.log("onNotificationMessageClicked traceId is null");
            }
        }
    }

}
