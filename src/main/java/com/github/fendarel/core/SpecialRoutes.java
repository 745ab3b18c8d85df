/*
 * Registers the topic screens with Router. The detail screen is reachable by topic/:tag and by
 * http and https tag links, and special_all and my_topic each get their own rule.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.special.activity.MySpecialActivity;
import cn.sylatec.medtime.special.activity.SpecialCategoryActivity;
import cn.sylatec.medtime.special.activity.SpecialDetailActivity;

public final class SpecialRoutes {
    public static final void registerRoutes() {
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        // One rule serves the short path and both web forms, and each of them ends in a :tag
        // segment.
        Router.addRoute("topic/:tag", SpecialDetailActivity.class, null, rule);
        Router.addRoute("http://www.medportal.example/tag/:tag", SpecialDetailActivity.class, null, rule);
        Router.addRoute("https://www.medportal.example/tag/:tag", SpecialDetailActivity.class, null, rule);
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        Router.addRoute("special_all", SpecialCategoryActivity.class, null, rule1);
        RouteRule rule2 = new RouteRule();
        rule2.setMapping(null);
        Router.addRoute("my_topic", MySpecialActivity.class, null, rule2);
    }

}
