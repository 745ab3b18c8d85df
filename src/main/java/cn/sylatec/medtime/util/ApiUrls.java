package cn.sylatec.medtime.util;

import cn.sylatec.medtime.network.api.WisdomApi;

/**
 * Addresses that the older book and magazine code requests directly, on the CMS host.
 */
public class ApiUrls {

    private static final String CMS_URL = "https://www.medsite.example/webservices/";
}
