/*
 * Registers the research list and survey screens with Router, each under its own RouteRule with a
 * null mapping.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.research.activity.ResearchListActivity;
import cn.sylatec.medtime.research.activity.StartResearchActivity;

public final class ResearchRoutes {
    public static final void registerRoutes() {
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        Router.addRoute("research_list", ResearchListActivity.class, null, rule);
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        // Unlike research_list, this path has a :survey_id placeholder segment.
        Router.addRoute("servey_detail/:survey_id", StartResearchActivity.class, null, rule1);
    }

}
