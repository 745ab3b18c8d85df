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
}
