/*
 * Registers three meeting screens with Router under plain path names, each with its own RouteRule
 * set to a null mapping and no callback.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.meeting.ui.MeetingCalendarActivity;
import cn.sylatec.medtime.meeting.ui.MeetingChoicenessActivity;
import cn.sylatec.medtime.meeting.ui.MyMeetingActivity;

public final class MeetingRoutes {
    public static final void registerRoutes() {
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        Router.addRoute("meetingAgenda", MeetingCalendarActivity.class, null, rule);
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        Router.addRoute("meetingSelected", MeetingChoicenessActivity.class, null, rule1);
        RouteRule rule2 = new RouteRule();
        rule2.setMapping(null);
        Router.addRoute("myMeetings", MyMeetingActivity.class, null, rule2);
    }

}
