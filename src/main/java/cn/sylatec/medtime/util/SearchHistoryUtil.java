package cn.sylatec.medtime.util;

import android.content.Context;

/**
 * The book search screen's analytics events (page app_p_book_search): opened, searched for a
 * keyword, a result tapped, or left without a search.
 */
public class SearchHistoryUtil {

    private static final String PAGE = "app_p_book_search";

    public static void trackSearchPageOpen(Context context) {
        EventLogger.logPageView(context, PAGE, "app_e_open_search");
    }

    public static void trackSearch(Context context, String keyword) {
        EventLogger.logPageEventExt(context, PAGE, "app_e_search", EventLogger.newSingleParam("keyword", keyword));
    }

    public static void trackResultClick(Context context, String pageId, String keyword) {
        EventLogger.logPageEventExt(context, PAGE, "app_e_click_search_result", EventLogger.newSingleParam("keyword", keyword));
        EventLogger.logObjectEvent(context, PAGE, "app_e_click_search_result", pageId);
    }

    public static void trackSearchAbandoned(Context context) {
        EventLogger.logPageView(context, PAGE, "app_e_search_cancel");
    }
}
