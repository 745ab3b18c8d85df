/*
 * Registers the broadcast screens with Router through Router.addRoute, one call per path pattern.
 * Paths that open the same activity share one RouteRule built just before them. Each rule gets
 * setMapping(null), and some also get a list of names through setParamSet1 or setParamSet3. Every
 * call passes a class literal and a null callback. Router later sorts its list by path in
 * descending order, so the order of these calls matters only among entries whose paths are
 * identical.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.broadcast.activity.BdHigherUpsCourseActivity;
import cn.sylatec.medtime.broadcast.activity.BdWebViewActivity;
import cn.sylatec.medtime.broadcast.activity.CourseDetailActivity;
import cn.sylatec.medtime.broadcast.activity.CoursePlayActivity;
import cn.sylatec.medtime.broadcast.activity.ListPlayActivity;

public final class BroadcastRoutes {
    public static final void registerRoutes() {
        // One rule object serves all nineteen CoursePlayActivity routes below, so changing it
        // affects each of them.
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        Router.addRoute("bc_play/:course_id", CoursePlayActivity.class, null, rule);
        // The eighteen web URLs cover three hosts under both https and http, and for each host the
        // live play, live replay and series play paths.
        Router.addRoute("https://e.medportal-net.example/broadcast/live/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://e.medportal-net.example/broadcast/live/id/:course_id/replay", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://vsqa.medportal.example/broadcast/live/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://vsqa.medportal.example/broadcast/live/id/:course_id/replay", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://e.medportal.example/broadcast/live/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://e.medportal.example/broadcast/live/id/:course_id/replay", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://e.medportal-net.example/broadcast/series/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://vsqa.medportal.example/broadcast/series/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("https://e.medportal.example/broadcast/series/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://e.medportal-net.example/broadcast/live/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://e.medportal-net.example/broadcast/live/id/:course_id/replay", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://vsqa.medportal.example/broadcast/live/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://vsqa.medportal.example/broadcast/live/id/:course_id/replay", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://e.medportal.example/broadcast/live/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://e.medportal.example/broadcast/live/id/:course_id/replay", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://e.medportal-net.example/broadcast/series/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://vsqa.medportal.example/broadcast/series/id/:course_id/play", CoursePlayActivity.class, null, rule);
        Router.addRoute("http://e.medportal.example/broadcast/series/id/:course_id/play", CoursePlayActivity.class, null, rule);
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        // Splitting the literal gives five names, source through filedId, for setParamSet1; the
        // video_flow path itself has no placeholder segment.
        rule1.setParamSet1("source,wisdomId,style,tabId,filedId".split(","));
        Router.addRoute("video_flow", ListPlayActivity.class, null, rule1);
        RouteRule rule2 = new RouteRule();
        rule2.setMapping(null);
        // A string with no comma splits into a one-element array, so setParamSet3 gets only
        // fromRecommend.
        rule2.setParamSet3("fromRecommend".split(","));
        Router.addRoute("higher_course", BdHigherUpsCourseActivity.class, null, rule2);
        RouteRule rule3 = new RouteRule();
        rule3.setMapping(null);
        // The detail URLs put a :course_type placeholder where the play URLs have literal live or
        // series. After Router's descending sort, ".../broadcast/live/id/..." is tried before
        // ".../broadcast/:course_type/id/..." because at the first differing character 'l' is
        // greater than ':'.
        Router.addRoute("bc_detail/:course_id", CourseDetailActivity.class, null, rule3);
        Router.addRoute("http://e.medportal-net.example/broadcast/:course_type/id/:course_id", CourseDetailActivity.class, null, rule3);
        Router.addRoute("https://e.medportal-net.example/broadcast/:course_type/id/:course_id", CourseDetailActivity.class, null, rule3);
        Router.addRoute("https://vsqa.medportal.example/broadcast/:course_type/id/:course_id", CourseDetailActivity.class, null, rule3);
        Router.addRoute("http://vsqa.medportal.example/broadcast/:course_type/id/:course_id", CourseDetailActivity.class, null, rule3);
        Router.addRoute("https://e.medportal.example/broadcast/:course_type/id/:course_id", CourseDetailActivity.class, null, rule3);
        Router.addRoute("http://e.medportal.example/broadcast/:course_type/id/:course_id", CourseDetailActivity.class, null, rule3);
        // bc_web gets its own rule with a null mapping and no name list.
        RouteRule rule4 = new RouteRule();
        rule4.setMapping(null);
        Router.addRoute("bc_web", BdWebViewActivity.class, null, rule4);
    }

}
