/*
 * Registers the video, professor and organization detail screens with Router, passing placeholder
 * names to setParamSet1 on each rule.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.video.activity.OrganizationDetailActivity;
import cn.sylatec.medtime.video.activity.ProfessorDetailActivity;
import cn.sylatec.medtime.video.activity.VideoDetailActivity;

public final class VideoRoutes {
    public static final void registerRoutes() {
        RouteRule rule = new RouteRule();
        rule.setMapping(null);
        // Splitting gives the names type and id, which match video/:type/:id. The same rule also
        // serves the four class-site URLs, and those contain only :id.
        rule.setParamSet1("type,id".split(","));
        Router.addRoute("video/:type/:id", VideoDetailActivity.class, null, rule);
        Router.addRoute("http://class.medportal.example/article/:id", VideoDetailActivity.class, null, rule);
        Router.addRoute("https://class.medportal.example/article/:id", VideoDetailActivity.class, null, rule);
        Router.addRoute("http://class.medportal.example/clazz/course/:id", VideoDetailActivity.class, null, rule);
        Router.addRoute("https://class.medportal.example/clazz/course/:id", VideoDetailActivity.class, null, rule);
        RouteRule rule1 = new RouteRule();
        rule1.setMapping(null);
        // A string with no comma splits into the single name id; the organization rule below is
        // built the same way.
        rule1.setParamSet1("id".split(","));
        Router.addRoute("professorDetail/:id", ProfessorDetailActivity.class, null, rule1);
        RouteRule rule2 = new RouteRule();
        rule2.setMapping(null);
        rule2.setParamSet1("id".split(","));
        Router.addRoute("organizationDetail/:id", OrganizationDetailActivity.class, null, rule2);
    }

}
