package cn.sylatec.medtime.util;

import cn.sylatec.medtime.network.api.WisdomApi;

/**
 * Addresses that the older book and magazine code requests directly, on the CMS host.
 */
public class ApiUrls {

    private static final String CMS_URL = "https://www.medsite.example/webservices/";

    /**
     * A bought book's file: posted to with the user's token, it answers a redirect to the file.
     */
    public static String bookDownloadUrl(String bookId) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "book/download?id=" + bookId;
    }

    /**
     * Answers (JSON {"url"}) the address that a logged-in user downloads the book from.
     */
    public static String getBookUrlApi() {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "book/url";
    }
}
