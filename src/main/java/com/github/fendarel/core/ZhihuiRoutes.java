/*
 * Registers 21 patterns that all open ZhiHuiNewsDetailActivity with one shared rule. Three short
 * names each carry one placeholder, articleId, meetingId or videoId, and all three names sit in
 * set 1, so findSetIndex returns 1 whichever one a pattern uses. goToComment and isVideo go into
 * set 3. The web addresses come as http and https pairs over three hosts for each of the article,
 * meeting and video paths.
 */
package com.github.fendarel.core;

import cn.sylatec.medtime.article.activity.ZhiHuiNewsDetailActivity;

public final class ZhihuiRoutes {

    public static final void registerZhihuiRoutes() {
        RouteRule zhihuiRule = new RouteRule();
        zhihuiRule.setMapping(null);
        // Any one pattern fills only one of these three names from its path, and the other two
        // have no path position on that route.
        zhihuiRule.setParamSet1("articleId,meetingId,videoId".split(","));
        zhihuiRule.setParamSet3("goToComment,isVideo".split(","));
        Router.addRoute("zhihuinews/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("meetingDetail/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("videoDetail/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        // These stop at "zhihuihao" plus the id, six segments under PathNode.parse and one fewer
        // than the "zhihuihao/view" patterns in AppRoutes. Because the placeholder is a wildcard
        // in sameRoute, an address ending in "zhihuihao/view" with nothing after it is also six
        // deep and would equal this pattern with articleId "view".
        Router.addRoute("http://e.dxy.net/wisdom/front/zhihuihao/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://e.dxy.net/wisdom/front/zhihuihao/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://euat.sylatec.cn/wisdom/front/zhihuihao/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://euat.sylatec.cn/wisdom/front/zhihuihao/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://e.sylatec.cn/wisdom/front/zhihuihao/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://e.sylatec.cn/wisdom/front/zhihuihao/:articleId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        // The meeting and video blocks reuse the same three hosts with "meeting" or "video" in
        // place of "zhihuihao", so they are six segments deep as well.
        Router.addRoute("https://e.dxy.net/wisdom/front/meeting/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://e.dxy.net/wisdom/front/meeting/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://euat.sylatec.cn/wisdom/front/meeting/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://euat.sylatec.cn/wisdom/front/meeting/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://e.sylatec.cn/wisdom/front/meeting/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://e.sylatec.cn/wisdom/front/meeting/:meetingId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://e.dxy.net/wisdom/front/video/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://e.dxy.net/wisdom/front/video/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://euat.sylatec.cn/wisdom/front/video/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://euat.sylatec.cn/wisdom/front/video/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("https://e.sylatec.cn/wisdom/front/video/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
        Router.addRoute("http://e.sylatec.cn/wisdom/front/video/:videoId", ZhiHuiNewsDetailActivity.class, null, zhihuiRule);
    }
}
