/* Stand-in for the in-house analytics agent (com.analytics.agent), which no registry serves: its MTA
   event helper; events go to the log only. */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MtaUtil {
    public static void trackEvent(Context context, String eventId, Map<String, String> params) {
        Log.d("MtaUtil", "event " + eventId + " " + params);
    }
}
