package cn.sylatec.medtime.util;

import cn.sylatec.medtime.network.api.WisdomApi;

/**
 * Addresses that the older code requests directly (Volley), on the CMS host.
 */
public class UrlBuilder {

    private static final String CMS_URL = "https://www.medsite.example/webservices/";

    /**
     * Where a JPush registration id is registered for the signed-in user.
     */
    public static String buildRegisterUrl() {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "push/register";
    }

    /**
     * One page of a topic's news.
     */
    public static String buildTopicNewsUrl(int page, int size, int topicId) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "topic/news?pge=" + page + "&limit=" + size
                + "&topicId=" + topicId;
    }
}
