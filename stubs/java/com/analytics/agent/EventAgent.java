/* Stand-in for the in-house analytics agent (com.analytics.agent), which no registry serves: events go
   to the log only. */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EventAgent {
    public static void onEvent(Context context, String eventId) {
        Log.d("EventAgent", "event " + eventId);
    }

    public static void logEvent(Context context, String eventId) {
        Log.d("EventAgent", "event " + eventId);
    }

    public static void logEventWithMap(Context context, String eventId, Map<String, String> params) {
        Log.d("EventAgent", "event " + eventId + " " + params);
    }
}
