/*
 * Builds one RouteRule per screen and passes it, with that screen's activity class, to
 * Router.addRoute under each address pattern that should open the screen. Patterns are either
 * short scheme-less names such as "news/:articleId" or full http and https addresses that end in
 * the same placeholder. A segment starting with a colon is the placeholder form that
 * PathNode.isParam recognises, and the text after the colon is the parameter name that
 * PathNode.paramName returns. Each rule files its parameter names into numbered sets that
 * RouteRule.findSetIndex reports, and every rule here sets its mapping to null.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.activity.MainActivity;
import cn.sylatec.medtime.activity.StartupActivity;
import cn.sylatec.medtime.activity.WebViewActivity;
import cn.sylatec.medtime.activity.ZhiHuiDetailActivity;
import cn.sylatec.medtime.activity.news.NewsDetailActivity;
import cn.sylatec.medtime.activity.news.NewsListActivity;
import cn.sylatec.medtime.activity.news.SearchAllActivity;

/**
 * Has no fields; its one static method is invoked from RouteRegistry.registerAll.
 */
public final class AppRoutes {

    /**
     * Creates fresh rule objects on each call, so every pattern is handed to Router.addRoute once
     * per call, and the screens are registered in the fixed order written below.
     */
    public static final void registerAppRoutes() {
        RouteRule indexRule = new RouteRule();
        // With a null mapping RouteRule.resolveAlias returns every name as given, so "isFromNews"
        // stays "isFromNews".
        indexRule.setMapping(null);
        // Splitting a string that has no comma yields a one-element array, so on this rule
        // findSetIndex("isFromNews") returns 3, and any other name returns -1 because sets 1, 2
        // and 4 to 8 are never assigned.
        indexRule.setParamSet3("isFromNews".split(","));
        // The short name and both web addresses below receive the same rule object, so they share
        // one set of parameter lists.
        Router.addRoute("index", MainActivity.class, null, indexRule);
        // Both schemes are listed because PathNode.parse makes the scheme plus "://" the first
        // segment and sameRoute compares it by exact string, so an http pattern never equals an
        // https address.
        Router.addRoute("http://app.sylatec.cn/medtime/index", MainActivity.class, null, indexRule);
        Router.addRoute("https://app.sylatec.cn/medtime/index", MainActivity.class, null, indexRule);
        RouteRule wisdomRule = new RouteRule();
        wisdomRule.setMapping(null);
        // Only set 1 is filled, with the single name the :wisdomId placeholder carries, so
        // findSetIndex("wisdomId") returns 1.
        wisdomRule.setParamSet1("wisdomId".split(","));
        // Here the placeholder is the second segment, and PathNode.paramName turns ":wisdomId"
        // into "wisdomId", which is the name in set 1.
        Router.addRoute("wisdomdetail/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        // PathNode.parse splits an address of this shape into scheme, host, "wisdom", "front",
        // "zhihuihao", "view" and the id, seven segments in all; the ZhihuiRoutes patterns on
        // these hosts lack "view" and have six, so the depth check in sameRoute keeps the two
        // screens apart.
        Router.addRoute("http://e.dxy.net/wisdom/front/zhihuihao/view/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        Router.addRoute("https://e.dxy.net/wisdom/front/zhihuihao/view/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        // Each host needs its own entry for each scheme, since PathNode treats the host as an
        // ordinary segment compared with equals rather than as a wildcard.
        Router.addRoute("http://euat.sylatec.cn/wisdom/front/zhihuihao/view/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        Router.addRoute("https://euat.sylatec.cn/wisdom/front/zhihuihao/view/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        Router.addRoute("http://e.sylatec.cn/wisdom/front/zhihuihao/view/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        Router.addRoute("https://e.sylatec.cn/wisdom/front/zhihuihao/view/:wisdomId", ZhiHuiDetailActivity.class, null, wisdomRule);
        RouteRule newsListRule = new RouteRule();
        newsListRule.setMapping(null);
        // "type,tag_id" splits into two names, both in set 1, so findSetIndex returns 1 for either
        // one and -1 for anything else.
        newsListRule.setParamSet1("type,tag_id".split(","));
        // This pattern has no colon segment, so neither type nor tag_id is tied to a position in
        // the path.
        Router.addRoute("news_list", NewsListActivity.class, null, newsListRule);
        // The search rule gets no parameter sets at all, so findSetIndex returns -1 for every name
        // it is asked about.
        RouteRule searchRule = new RouteRule();
        searchRule.setMapping(null);
        Router.addRoute("search_all", SearchAllActivity.class, null, searchRule);
        RouteRule newsDetailRule = new RouteRule();
        newsDetailRule.setMapping(null);
        // Three names go into set 1; articleId is also the placeholder in every pattern below,
        // while type and reffer have no path position.
        newsDetailRule.setParamSet1("articleId,type,reffer".split(","));
        // from_push alone goes into set 3; findSetIndex tries set 1 before set 3 and returns the
        // first hit, so a name listed in both would report 1, though no name here is in both.
        newsDetailRule.setParamSet3("from_push".split(","));
        // This rule is shared by 85 patterns: this short name, two app addresses, and 41 article
        // hosts under each of http and https.
        Router.addRoute("news/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        // These two addresses carry a "medtime/news" path before the id, giving five segments
        // under PathNode.parse (scheme, host, "medtime", "news", id), one more than the article
        // hosts below.
        Router.addRoute("http://app.sylatec.cn/medtime/news/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://app.sylatec.cn/medtime/news/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        // From here on the entries differ only in host; each path is "article" plus the id, so
        // PathNode.parse yields four segments, for example scheme, host, "article" and "12345",
        // where the last one lines up with the :articleId placeholder.
        Router.addRoute("http://snews.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://commercial.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://nurs.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://lab.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://device.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://hematol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://ultrasound.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://rehab.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://otol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://ccm.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://dental.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://derm.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://psych.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://yyh.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://neurosurg.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://ophth.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://prs.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://thorac.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://surg.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://radiol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://anesth.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://urol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://pediatr.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://neph.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://obgyn.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://sr.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://meeting.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://chest.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://gi.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://rheum.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://6d.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://ihealth.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://yao.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://paper.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://orthop.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://neuro.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://endo.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://infect.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://oncol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://heart.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("http://xzb.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        // The https block repeats the same 41 hosts in the same order; keep both blocks in step,
        // because the scheme segment must match exactly and an http entry does not cover its https
        // form.
        Router.addRoute("https://snews.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://commercial.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://nurs.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://lab.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://device.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://hematol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://ultrasound.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://rehab.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://otol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://ccm.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://dental.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://derm.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://psych.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://yyh.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://neurosurg.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://ophth.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://prs.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://thorac.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://surg.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://radiol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://anesth.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://urol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://pediatr.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://neph.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://obgyn.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://sr.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://meeting.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://chest.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://gi.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://rheum.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://6d.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://ihealth.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://yao.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://paper.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://orthop.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://neuro.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://endo.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://infect.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://oncol.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://heart.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        Router.addRoute("https://xzb.sylatec.cn/article/:articleId", NewsDetailActivity.class, null, newsDetailRule);
        RouteRule webViewRule = new RouteRule();
        webViewRule.setMapping(null);
        // Only set 3 is filled, with hiddenShareBtn, and the short name "url" has no placeholder,
        // so the rule's one name is not tied to a path position.
        webViewRule.setParamSet3("hiddenShareBtn".split(","));
        Router.addRoute("url", WebViewActivity.class, null, webViewRule);
        RouteRule splashRule = new RouteRule();
        splashRule.setMapping(null);
        // The splash rule has no sets and no mapping, so for every parameter findSetIndex returns
        // -1 and resolveAlias returns the name unchanged.
        Router.addRoute("splash", StartupActivity.class, null, splashRule);
    }
}
