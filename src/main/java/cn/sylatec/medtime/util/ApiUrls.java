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

    /**
     * The journals that the signed-in user subscribes to (GET), each with its latest issue.
     */
    public static String getMagazineListUrl() {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/subscribe";
    }

    /**
     * Replaces the user's subscriptions with the "ids" sent (PUT).
     */
    public static String subscribeUrl() {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/subscribe";
    }

    /**
     * One page of all journals.
     */
    public static String getPagedMagazineUrl(int page, int size) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/list?page=" + page + "&size=" + size;
    }

    /**
     * One journal with its latest issue.
     */
    public static String magazineDetailUrl(String id) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/detail?id=" + id;
    }

    /**
     * One page of the departments, each with its journals.
     */
    public static String departmentListUrl(int page, int size) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/departments?page=" + page + "&size=" + size;
    }

    /**
     * The articles of one issue, from the start-th on.
     */
    public static String getArticleListUrl(String code, String year, String vol, String issue, int start, int limit) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/articles?code=" + code + "&year=" + year + "&vol=" + vol
                + "&issue=" + issue + "&start=" + start + "&limit=" + limit;
    }

    /**
     * One article of an issue.
     */
    public static String getMagazineUrl(int id) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/article?id=" + id;
    }

    /**
     * The full-text state of an article by its PubMed id.
     */
    public static String getPubmedUrl(int pmid) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "pubmed/detail?pmid=" + pmid;
    }

    /**
     * Asks for an article's full text.
     */
    public static String getAppealUrl(int pmid) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "pubmed/appeal?pmid=" + pmid;
    }

    /**
     * Keeps an item as a favourite (POST "type" and "id").
     */
    public static String getFavoriteUrl() {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/favorite";
    }

    /**
     * Drops a favourite (DELETE).
     */
    public static String getFavoriteDeleteUrl(int type, int id) {
        return WisdomApi.resolveBaseUrl(CMS_URL) + "magazine/favorite?type=" + type + "&id=" + id;
    }
}
