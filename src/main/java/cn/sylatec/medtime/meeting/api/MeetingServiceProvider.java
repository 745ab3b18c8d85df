/*
 * Builds a MeetingService by handing the interface to the shared MedTimeClient obtained for the
 * given context.
 */
package cn.sylatec.medtime.meeting.api;

import android.content.Context;

import cn.sylatec.medtime.network.MedTimeClient;

public class MeetingServiceProvider {
    public static MeetingService getMeetingService(Context context) {
        return MedTimeClient.getInstance(context).createService(MeetingService.class);
    }
}
