/* Stand-in for Xiaomi MiPush (com.xiaomi.mipush.sdk), which no registry serves: the client. No push service
   runs here: the device is never registered, so it has no reg id. */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static String getRegId(Context context) {
        return null;
    }

    public static void resumePush(Context context, String category) {
    }
}
