/*
 * Builds analytics event records for pages, taps, shares and follows, and passes each one to
 * StatisticsUtil.logEvent. Every public method returns at once if the context is null. Otherwise
 * it gets a fresh map from createBaseParams, which holds the username under un. It then fills
 * fixed keys such as pg, eid, oid, ot, on, ext, remark or flag, either from its arguments or from
 * literals, and sends the map. Four methods also report the eid to EventAgent.onEvent. The class
 * keeps no state, so calls can come in any order from any screen.
 */
package cn.sylatec.medtime.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.sso.v2.util.LoginUtil;

import com.analytics.agent.EventAgent;

import java.util.HashMap;
import java.util.Map;

public class EventLogger {
    /**
     * Each call returns a new HashMap, so callers can add keys without touching other events'
     * maps. The value type is Object because some methods store an Integer oid or a nested ext map
     * beside plain strings.
     */
    private static Map<String, Object> createBaseParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        // Whatever LoginUtil.getUsername returns is stored as is; HashMap accepts a null value
        // here too.
        params.put("un", LoginUtil.getUsername(context));
        return params;
    }

    /**
     * The returned map is a mutable HashMap; several loggers call put on it afterwards to add more
     * ext keys.
     */
    public static Map<String, String> newSingleParam(String key, String value) {
        Map<String, String> ext = new HashMap<>();
        ext.put(key, value);
        return ext;
    }

    /**
     * true gives {e_is_type: "course"} and false gives {e_is_type: "video"}.
     */
    public static Map<String, String> newTypeParam(boolean isCourse) {
        Map<String, String> ext = new HashMap<>();
        ext.put("e_is_type", isCourse ? "course" : "video");
        return ext;
    }

    public static void logPageEvent(Context context, String pg, String eid, String oid, String on) {
        // This guard keeps a null context away from LoginUtil and StatisticsUtil. Every logger
        // below repeats it, and a null context means nothing is recorded at all.
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("on", on);
        // The map is handed over once every key is in place; nothing is added after the call.
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Sends all five object keys plus ext. logTypedEventWithExt builds the same map.
     */
    public static void logPageEventWithExt(Context context, String pg, String eid, String oid, String ot, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("ot", ot);
        param.put("on", on);
        // A null ext is not skipped: HashMap stores it as a null value under ext, so the key is
        // present in the record.
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Same map as logPageEventWithExt, with a remark added only when it has text.
     */
    public static void logPageEventWithExtRemark(Context context, String pg, String eid, String oid, String ot, String on, Map<String, String> ext, String remark) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("ot", ot);
        param.put("on", on);
        param.put("ext", ext);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the remark key out
        // entirely.
        if (!TextUtils.isEmpty(remark)) {
            param.put("remark", remark);
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Same as logPageEvent, with otype stored under ot.
     */
    public static void logTypedPageEvent(Context context, String pg, String eid, String oid, String otype, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("ot", otype);
        param.put("on", on);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Like logPageEventWithExt but with no ot key. A null ext is still stored under ext.
     */
    public static void logPageEventExtNoType(Context context, String pg, String eid, String oid, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("on", on);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records page, event, type and ext, with no oid or on.
     */
    public static void logTypedPageEventExt(Context context, String pg, String eid, String otype, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("ot", otype);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The smallest record: the base map plus pg and eid. logPageClick builds the same map but
     * takes eid before pg.
     */
    public static void logPageView(Context context, String pg, String eid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Unlike logPageEventWithExtRemark, the remark is stored even when it is null or empty.
     */
    public static void logPageEventRemark(Context context, String pg, String eid, String remark) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("remark", remark);
        StatisticsUtil.logEvent(context, param);
    }

    public static void logPageEventExtRemark(Context context, String pg, String eid, Map<String, String> ext, String remark) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("remark", remark);
        // Here a null ext is left out rather than stored as a null value, unlike logPageEventExt.
        if (ext != null) {
            param.put("ext", ext);
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * A null ext is stored as a null value under ext.
     */
    public static void logPageEventExt(Context context, String pg, String eid, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * A tap on a listed object (oid, ot, on) of page pg, with the flag the caller passes (the search
     * screen's keyword); ext is added when given.
     */
    public static void logPageEventWithFlag(Context context, String pg, String oid, String ot, String on, Map<String, String> ext, String flag) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("oid", oid);
        param.put("ot", ot);
        param.put("on", on);
        if (ext != null) {
            param.put("ext", ext);
        }
        // flag is stored with no check, so a null flag still appears as a key with a null value.
        // This record carries no eid.
        param.put("flag", flag);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records pg, eid and oid, with no type or name.
     */
    public static void logObjectEvent(Context context, String pg, String eid, String oid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Same as logObjectEvent, plus ot.
     */
    public static void logTypedObjectEvent(Context context, String pg, String eid, String oid, String ot) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("ot", ot);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The conference id appears twice, as oid and as ext p_conf_id. For example, confId 42 gives
     * oid "42" and ext {p_conf_id: "42"}.
     */
    public static void logConfDetail(Context context, String eid, int confId) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_conf_detail");
        param.put("eid", eid);
        param.put("oid", String.valueOf(confId));
        param.put("ot", "conf");
        param.put("ext", newSingleParam("p_conf_id", String.valueOf(confId)));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * pg, eid and ot are fixed literals here; only oid, on, mediaId and keyword from the arguments
     * reach the record.
     */
    public static void logMediaDetail(Context context, String eid, String oid, String ot, String on, String mediaId, String keyword) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_media_detail");
        param.put("eid", "app_e_content_list");
        param.put("oid", oid);
        param.put("ot", "wisdom_media_content");
        param.put("on", on);
        // With only a media id, ext is {p_media_id: id}. If both strings are empty, no ext key is
        // written.
        if (!TextUtils.isEmpty(mediaId)) {
            param.put("ext", newSingleParam("p_media_id", mediaId));
        }
        // A keyword replaces the ext set above with a new map that holds both keys. For example,
        // mediaId "12" and keyword "flu" end as {p_keywords: "flu", p_media_id: "12"}.
        if (!TextUtils.isEmpty(keyword)) {
            Map<String, String> ext = newSingleParam("p_keywords", keyword);
            if (!TextUtils.isEmpty(mediaId)) {
                ext.put("p_media_id", mediaId);
            }
            param.put("ext", ext);
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records a tap in the follow page's content list, with its position and picshow value in ext.
     */
    public static void logFollowPagePosition(Context context, String oid, String on, int pos, int picShow) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        param.put("eid", "app_e_content_list");
        param.put("oid", oid);
        param.put("ot", "wisdom_media_content");
        param.put("on", on);
        // "" + int turns the numbers into strings, so pos 3 and picShow 1 give e_content_pos "3"
        // and e_content_picshow "1".
        Map<String, String> ext = newSingleParam("e_content_pos", "" + pos);
        ext.put("e_content_picshow", "" + picShow);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records an article tap on a media detail tab. The fixed Chinese remark is always attached.
     */
    public static void logMediaTabClick(Context context, String oid, String on, String mediaId, int tabId) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_media_detail");
        param.put("eid", "app_e_content_list");
        param.put("oid", oid);
        param.put("ot", "wisdom_media_content");
        param.put("on", on);
        Map<String, String> ext;
        // A tabId of -1 gives {p_is_tab: "1", p_media_id}. Any other id gives a custom tab. For
        // example, tabId 3 gives {p_media_id, p_media_type: "custom", p_tab_id: "3"}.
        if (tabId == -1) {
            ext = newSingleParam("p_is_tab", "1");
            ext.put("p_media_id", mediaId);
        } else {
            ext = newSingleParam("p_media_id", mediaId);
            ext.put("p_media_type", "custom");
            ext.put("p_tab_id", "" + tabId);
        }
        param.put("ext", ext);
        param.put("remark", "文章Tab点击文章");
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The int argument is sent as ext p_course_id, for example 7 becomes {p_course_id: "7"}. No
     * oid is set.
     */
    public static void logBcCourseView(Context context, String eid, int confId) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bc_course");
        param.put("eid", eid);
        param.put("ext", newSingleParam("p_course_id", String.valueOf(confId)));
        StatisticsUtil.logEvent(context, param);
    }

    public static void logMediaClickRecommend(Context context, String pg, String oid, String on, boolean recommend) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_click_media");
        param.put("oid", oid);
        param.put("ot", "wisdom_media");
        param.put("on", on);
        // The ext key is written only for a recommended media, with e_recommend "1". Otherwise the
        // record has no ext.
        if (recommend) {
            param.put("ext", newSingleParam("e_recommend", "1"));
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Same media-click record as logMediaClickRecommend, with a fixed Chinese remark instead of
     * ext.
     */
    public static void logMediaClickRemark(Context context, String pg, String oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_click_media");
        param.put("oid", oid);
        param.put("ot", "wisdom_media");
        param.put("on", on);
        param.put("remark", "点击智汇号");
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The pos argument is stored under ext e_content_id.
     */
    public static void logMediaClickContent(Context context, String pg, String oid, String on, String pos) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_click_media");
        param.put("oid", oid);
        param.put("ot", "wisdom_media");
        param.put("on", on);
        param.put("ext", newSingleParam("e_content_id", pos));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * e_recommend is always "1" for this follow event, with no condition.
     */
    public static void logMediaFollow(Context context, String pg, String oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_media_follow");
        param.put("oid", oid);
        param.put("ot", "wisdom_media");
        param.put("on", on);
        param.put("ext", newSingleParam("e_recommend", "1"));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records an external link open. ext is built from the share label and the URL.
     */
    public static void logOutLinkClick(Context context, String linkUrl, String share) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_outlink");
        param.put("eid", "app_e_outlink");
        // The share argument goes to e_share_type and linkUrl to e_share_url.
        Map<String, String> ext = newSingleParam("e_share_type", share);
        ext.put("e_share_url", linkUrl);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * One objType string shapes four keys. "topic", for example, gives pg "app_p_topic_detail",
     * eid "app_e_topic_share", ot "wisdom_topic" and an ext key "p_topic_id" that holds objId.
     */
    public static void logShareEvent(Context context, String shareType, String shareProvider, String objName, String objType, String objId) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_" + objType + "_detail");
        param.put("eid", "app_e_" + objType + "_share");
        param.put("oid", objId);
        param.put("ot", "wisdom_" + objType);
        param.put("on", objName);
        // shareProvider is stored under e_share_type and shareType under e_share_url. Both are
        // copied without checks.
        Map<String, String> ext = newSingleParam("e_share_type", shareProvider);
        ext.put("e_share_url", shareType);
        ext.put("p_" + objType + "_id", objId);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Builds the same map as logPageEventWithExt, key for key.
     */
    public static void logTypedEventWithExt(Context context, String pg, String eid, String oid, String ot, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("ot", ot);
        param.put("on", on);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The eid argument is stored under pg. The int oid is autoboxed and stored as an Integer, not
     * a String.
     */
    public static void logContentShare(Context context, String eid, int oid, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", eid);
        param.put("eid", "app_e_content_share");
        param.put("oid", oid);
        param.put("ot", "wisdom_media_content");
        param.put("on", on);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * oid is stored as an Integer, and ot is fixed to "conf".
     */
    public static void logConfShare(Context context, int oid, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_conf_detail");
        param.put("eid", "app_e_conf_share");
        param.put("oid", oid);
        param.put("ot", "conf");
        param.put("on", on);
        // The caller's ext map is changed in place by adding p_conf_name, so ext must not be null.
        // The caller will also see the new key in its own map.
        ext.put("p_conf_name", on);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Like logContentShare but for a media share: the eid argument goes under pg, and oid is
     * stored as an Integer.
     */
    public static void logMediaShare(Context context, String eid, int oid, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", eid);
        param.put("eid", "app_e_media_share");
        param.put("oid", oid);
        param.put("ot", "wisdom_media");
        param.put("on", on);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The String pg argument is stored under oid, and the int oid argument is stored as ext
     * e_content_picshow. pg itself is fixed to the follow page.
     */
    public static void logFollowContentFavorite(Context context, String pg, int oid, boolean isFavorite) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        // The one flag picks both the eid and the Chinese remark, favorite or unfavorite.
        param.put("eid", isFavorite ? "app_e_content_fav" : "app_e_content_unfav");
        param.put("oid", pg);
        param.put("remark", isFavorite ? "点击收藏" : "点击取消收藏");
        param.put("ot", "wisdom_media_content");
        param.put("ext", newSingleParam("e_content_picshow", String.valueOf(oid)));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The arguments are placed under other keys: eid becomes pg, the int pg becomes oid (as a
     * string, so 5 becomes "5") and oid becomes on.
     */
    public static void logArticleUrlOpen(Context context, String eid, int pg, String oid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("eid", "app_e_open_url_in_article");
        param.put("pg", eid);
        param.put("oid", String.valueOf(pg));
        param.put("on", oid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The on argument is stored under oid and the oid argument under on.
     */
    public static void logRelatedArticleClick(Context context, String on, String oid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_article_detail");
        param.put("eid", "app_e_click_related_article_position");
        param.put("oid", on);
        param.put("on", oid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Gives the same record as logPageView, but the parameter order is eid first and then pg.
     */
    public static void logPageClick(Context context, String eid, String pg) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        StatisticsUtil.logEvent(context, param);
    }

    public static void logBindWechatResult(Context context, String eid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bindwechat");
        // A suffix is added to the caller's eid, so "app_e_bind" becomes "app_e_bind_success".
        param.put("eid", eid + "_success");
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * A fixed page and eid with no arguments beyond context.
     */
    public static void logOpenClassDetail(Context context) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_openclass_detail");
        param.put("eid", "app_e_openclass_order");
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records pg, eid, oid and on. logCustomClick builds an identical map from the same parameter
     * order.
     */
    public static void logCustomEvent(Context context, String oid, String on, String pg, String eid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("on", on);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * A book purchase that failed, with the reason in the remark.
     */
    public static void logBuyError(Context context, String bookId, String title, String error) {
        // The ext passed is null, so the record holds a null ext value. The error string becomes
        // the remark only when it is non-empty.
        logPageEventWithExtRemark(context, "app_p_book_introduce", "app_e_book_buy_error", bookId, "book", title, null, error);
    }

    /**
     * The pg argument is stored under oid; page and eid are fixed topic-share literals.
     */
    public static void logTopicShare(Context context, String pg, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_topic_detail");
        param.put("eid", "app_e_topic_share");
        param.put("oid", pg);
        param.put("on", on);
        StatisticsUtil.logEvent(context, param);
    }

    public static void logCustomClick(Context context, String oid, String on, String pg, String eid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("oid", oid);
        param.put("on", on);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Only oid varies; the page is always the home page.
     */
    public static void logLaunchAdClick(Context context, String oid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("eid", "app_e_click_launch_advertisement");
        param.put("pg", "app_p_home_page");
        param.put("oid", oid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records a book search result tap, with its id and name under oid and on.
     */
    public static void logBookSearchClick(Context context, String oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("eid", "app_e_book_search_click_result");
        param.put("pg", "app_p_book_search");
        param.put("oid", oid);
        param.put("on", on);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The eid argument goes to pg and the pg argument to eid, and both ints become strings, so oid
     * 5 and on 2 give "5" and "2".
     */
    public static void logPageEventWithCounts(Context context, String eid, String pg, int oid, int on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", eid);
        param.put("eid", pg);
        param.put("oid", String.valueOf(oid));
        param.put("on", String.valueOf(on));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The int id is converted with String.valueOf before it is stored under oid.
     */
    public static void logGuessLikeOpen(Context context, int oid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_article_detail");
        param.put("eid", "app_e_open_from_guesslike");
        param.put("oid", String.valueOf(oid));
        StatisticsUtil.logEvent(context, param);
    }

    public static void logUserCenterClick(Context context, String eid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_user_center");
        param.put("eid", eid);
        // StatisticsUtil gets the record first. If it throws, the EventAgent call below never
        // runs.
        StatisticsUtil.logEvent(context, param);
        EventAgent.onEvent(context, eid);
    }

    public static void logBannerMoreClick(Context context, String pg, String eid, String eventName) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        if (!TextUtils.isEmpty(eventName)) {
            // e_banner is a Chinese prefix plus eventName, and it is written only when eventName
            // has text.
            param.put("ext", newSingleParam("e_banner", "点击更多" + eventName));
        }
        StatisticsUtil.logEvent(context, param);
        EventAgent.onEvent(context, eid);
    }

    /**
     * A null or empty link leaves ext out. Otherwise it holds e_link.
     */
    public static void logFeatureClick(Context context, String on, String link) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_user_center");
        param.put("eid", "app_e_click_features");
        param.put("ot", "links");
        param.put("on", on);
        if (!TextUtils.isEmpty(link)) {
            param.put("ext", newSingleParam("e_link", link));
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * cate is stored both as on and as ext p_category. pos is turned into a string, so 2 becomes
     * "2".
     */
    public static void logHomeIconClick(Context context, String cate, String iconUrl, int pos) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_home_page");
        param.put("eid", "app_e_click_icon");
        param.put("ot", "wisdom_home_icon");
        param.put("on", cate);
        Map<String, String> ext = newSingleParam("p_category", cate);
        ext.put("e_icon_pos", String.valueOf(pos));
        ext.put("e_icon_url", iconUrl);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    public static void logFrameTabClick(Context context, int pos) {
        if (context == null) {
            return;
        }
        String eid = "";
        // Only positions 0, 1, 2, 4, 5 and 6 map to an eid. For example, pos 2 gives
        // "app_e_click_profile", while pos 3 or any other value leaves eid empty.
        switch (pos) {
            case 0:
                eid = "app_e_click_home";
                break;
            case 1:
                eid = "app_e_click_openclass";
                break;
            case 2:
                eid = "app_e_click_profile";
                break;
            case 4:
                eid = "app_e_click_bc";
                break;
            case 5:
                eid = "app_e_click_patient";
                break;
            case 6:
                eid = "app_e_click_conf";
                break;
        }
        // An empty eid skips both the record and the EventAgent call, so an unmapped position
        // sends nothing.
        if (!TextUtils.isEmpty(eid)) {
            Map<String, Object> param = createBaseParams(context);
            param.put("pg", "app_p_frame_page");
            param.put("eid", eid);
            StatisticsUtil.logEvent(context, param);
            EventAgent.onEvent(context, eid);
        }
    }

    public static void logArticleGroupClick(Context context, int pos) {
        if (context == null) {
            return;
        }
        String eid = "";
        // Positions 0 through 17 each map to one group eid; any other value leaves eid empty and
        // nothing is sent.
        switch (pos) {
            case 0:
                eid = "app_e_click_ArticleGroupList_all";
                break;
            case 1:
                eid = "app_e_click_ArticleGroupList_drugs";
                break;
            case 2:
                eid = "app_e_click_ArticleGroupList_lab";
                break;
            case 3:
                eid = "app_e_click_ArticleGroupList_heart";
                break;
            case 4:
                eid = "app_e_click_ArticleGroupList_oncol";
                break;
            case 5:
                eid = "app_e_click_ArticleGroupList_orthop";
                break;
            case 6:
                eid = "app_e_click_ArticleGroupList_neuro";
                break;
            case 7:
                eid = "app_e_click_ArticleGroupList_chest";
                break;
            case 8:
                eid = "app_e_click_ArticleGroupList_gi";
                break;
            case 9:
                eid = "app_e_click_ArticleGroupList_surg";
                break;
            case 10:
                eid = "app_e_click_ArticleGroupList_endo";
                break;
            case 11:
                eid = "app_e_click_ArticleGroupList_obgyn";
                break;
            case 12:
                eid = "app_e_click_ArticleGroupList_pediatr";
                break;
            case 13:
                eid = "app_e_click_ArticleGroupList_neph";
                break;
            case 14:
                eid = "app_e_click_ArticleGroupList_radiol";
                break;
            case 15:
                eid = "app_e_click_ArticleGroupList_psych";
                break;
            case 16:
                eid = "app_e_click_ArticleGroupList_ccm";
                break;
            case 17:
                eid = "app_e_click_ArticleGroupList_news";
                break;
        }
        if (!TextUtils.isEmpty(eid)) {
            Map<String, Object> param = createBaseParams(context);
            // pg is sent as an empty string here, not a page name.
            param.put("pg", "");
            param.put("eid", eid);
            StatisticsUtil.logEvent(context, param);
            EventAgent.onEvent(context, eid);
        }
    }

    /**
     * The int id is stored as a string under oid, for example 9 becomes "9".
     */
    public static void logOpenClassBuy(Context context, String eid, int id) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("eid", eid);
        param.put("pg", "app_p_openclass_buy");
        param.put("oid", String.valueOf(id));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The extra map is typed Map<String, Object>, so its values need not be strings. It is stored
     * as given, even when null.
     */
    public static void logClassPlay(Context context, String eid, Map<String, Object> extra) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("eid", eid);
        param.put("pg", "app_p_classplay");
        param.put("ext", extra);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The id argument goes to oid, and the parameter named oid goes to ot.
     */
    public static void logCarouselClick(Context context, String id, String oid, String on, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_home_page");
        param.put("eid", "app_e_click_carousel_map");
        param.put("oid", id);
        param.put("ot", oid);
        param.put("on", on);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The id argument is stored under on, and a null extra is still written under ext.
     */
    public static void logSearchClick(Context context, String id, Map<String, String> extra) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_search_result");
        param.put("eid", "app_e_click_search");
        param.put("ext", extra);
        param.put("on", id);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The on argument is stored only inside ext as p_keywords; the record has no on key.
     */
    public static void logSearchResultView(Context context, String eid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_search_result");
        param.put("eid", eid);
        param.put("ext", newSingleParam("p_keywords", on));
        StatisticsUtil.logEvent(context, param);
    }

    public static void logCourseClick(Context context, String pg, String oid, String on, String keywords) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_click_course");
        param.put("oid", oid);
        param.put("ot", "bc_course");
        param.put("on", on);
        // Keywords reach ext only when non-empty, so taps made outside a search carry no ext.
        if (!TextUtils.isEmpty(keywords)) {
            param.put("ext", newSingleParam("p_keywords", keywords));
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * eid is fixed to "app_e_bccontent_detail". The eid argument goes to oid and the oid argument
     * to on.
     */
    public static void logBcContentDetail(Context context, String pg, String eid, String oid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_bccontent_detail");
        param.put("oid", eid);
        param.put("ot", "bc_course");
        param.put("on", oid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The same id is stored both as oid and as ext p_content_id. The flag picks the favorite or
     * unfavorite eid.
     */
    public static void logContentFavorite(Context context, String oid, boolean isFavorite) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_content_detail");
        param.put("eid", isFavorite ? "app_e_content_fav" : "app_e_content_unfav");
        param.put("oid", oid);
        param.put("ext", newSingleParam("p_content_id", oid));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * oid is stored as an Integer. When recommend is true, ext repeats it as a string under
     * p_media_id, so 15 gives {p_media_id: "15"}.
     */
    public static void logMediaFollowToggle(Context context, String pg, boolean isFollow, int oid, String on, boolean recommend) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", isFollow ? "app_e_media_follow" : "app_e_media_unfollow");
        param.put("oid", oid);
        param.put("on", on);
        if (recommend) {
            param.put("ext", newSingleParam("p_media_id", String.valueOf(oid)));
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The flag picks both the eid and the matching Chinese remark. oid is stored as an Integer.
     */
    public static void logContentFollowToggle(Context context, String pg, boolean isFollow, int oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", isFollow ? "app_e_content_follow" : "app_e_content_unfollow");
        param.put("oid", oid);
        param.put("on", on);
        param.put("remark", isFollow ? "关注智汇号" : "取消关注智汇号");
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The pg argument is stored under eid; the page is always the bc home page.
     */
    public static void logBcHomeView(Context context, String pg) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bchome_page");
        param.put("eid", pg);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Records a bc list tap, with ot fixed to "bcclick".
     */
    public static void logBcListClick(Context context, String oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bchome_page");
        param.put("eid", "app_e_click_bclist_bcclick");
        param.put("ot", "bcclick");
        param.put("oid", oid);
        param.put("on", on);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The oid argument is stored under eid; id, idType and name fill oid, ot and on.
     */
    public static void logBcContentView(Context context, String oid, String id, String idType, String name) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bccontent_detail");
        param.put("eid", oid);
        param.put("oid", id);
        param.put("ot", idType);
        param.put("on", name);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The pg argument becomes eid, action becomes ot, and the eid argument becomes on.
     */
    public static void logBcPayment(Context context, String pg, String oid, String action, String eid) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bccontent_payment");
        param.put("eid", pg);
        param.put("oid", oid);
        param.put("ot", action);
        param.put("on", eid);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * ext is a new map that holds the survey id and the share type; the page key is fixed to the
     * bccontent payment page.
     */
    public static void logSurveyShare(Context context, String surveyId, String surveyName, String share) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_bccontent_payment");
        param.put("eid", "app_e_survey_share");
        param.put("oid", surveyId);
        param.put("ot", "wisdom_survey");
        param.put("on", surveyName);
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        ext.put("e_share_type", share);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The survey id is stored both as oid and inside ext as p_survey_id.
     */
    public static void logSurveySubmit(Context context, String surveyId, String headline) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_survey_detail");
        param.put("eid", "app_e_submit_survey");
        param.put("oid", surveyId);
        param.put("ot", "wisdom_survey");
        param.put("on", headline);
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Only the survey id varies; it goes into ext with no oid.
     */
    public static void logSurveyResultView(Context context, String surveyId) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_survey_result");
        param.put("eid", "app_e_survey_list");
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Shares the survey result page and ext shape with logSurveyResultView; only the eid differs.
     */
    public static void logPointMallClick(Context context, String surveyId) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_survey_result");
        param.put("eid", "app_e_point_mall");
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * A media tap from the survey result page. The survey id goes in ext and the media in oid and
     * on.
     */
    public static void logSurveyMediaClick(Context context, String surveyId, String oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_survey_result");
        param.put("eid", "app_e_click_media");
        param.put("ot", "wisdom_media");
        param.put("oid", oid);
        param.put("on", on);
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Same shape as logSurveyMediaClick, with the follow eid in place of the click eid.
     */
    public static void logSurveyMediaFollow(Context context, String surveyId, String oid, String on) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_survey_result");
        param.put("eid", "app_e_media_follow");
        param.put("oid", oid);
        param.put("ot", "wisdom_media");
        param.put("on", on);
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The from argument is stored as ext e_click_type beside the survey id.
     */
    public static void logSurveyDetailClick(Context context, String surveyId, String from) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_survey_detail");
        param.put("eid", "app_e_survey_list");
        Map<String, String> ext = new HashMap<>();
        ext.put("p_survey_id", surveyId);
        ext.put("e_click_type", from);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The int id is stored as an Integer, both as oid and in a Map<String, Object> ext under
     * p_community_id.
     */
    public static void logCommunityDetail(Context context, int id) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_media_detail");
        param.put("eid", "app_e_community_detail");
        param.put("oid", id);
        param.put("ot", "wisdom_community");
        Map<String, Object> ext = new HashMap<>();
        ext.put("p_community_id", id);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * pg, eid and ext come straight from the caller, and a null ext is stored as a null value.
     */
    public static void logPageExtEvent(Context context, String pg, String eid, Map<String, String> ext) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", eid);
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    public static void logPmallGoodClick(Context context, String pg, String oid, String on, String from) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_pmall_good_detail");
        param.put("oid", oid);
        param.put("ot", "pm_good");
        param.put("on", on);
        // e_banner gets a Chinese prefix plus from, and is written only when from has text.
        if (!TextUtils.isEmpty(from)) {
            param.put("ext", newSingleParam("e_banner", "点击" + from));
        }
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The ext label is a fixed Chinese string; only the page varies.
     */
    public static void logRelatedRecommendClick(Context context, String pg) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", pg);
        param.put("eid", "app_e_recommend_follow");
        param.put("ext", newSingleParam("e_banner", "相关推荐更多"));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * Fixed page, eid and label; it shares eid app_e_recommend_follow with
     * logRelatedRecommendClick.
     */
    public static void logFollowPageAddClick(Context context) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        param.put("eid", "app_e_recommend_follow");
        param.put("ext", newSingleParam("e_banner", "添加关注"));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * A fixed record with no arguments beyond context.
     */
    public static void logMyFollowClick(Context context) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        param.put("eid", "app_e_my_follow");
        param.put("ext", newSingleParam("e_banner", "我的关注"));
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The pg argument is stored under oid. pos becomes e_media_pos, for example 4 becomes "4", and
     * e_top is always "1".
     */
    public static void logFollowMediaClick(Context context, String pg, String oid, int pos) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        param.put("eid", "app_e_click_media");
        param.put("oid", pg);
        param.put("ot", "wisdom_media");
        Map<String, String> ext = newSingleParam("e_media_pos", String.valueOf(pos));
        ext.put("e_top", "1");
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The pg argument goes to oid and the oid argument to on; picShow goes into ext as a string.
     */
    public static void logFollowContentShare(Context context, String pg, String oid, int picShow, boolean isTimeline) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        param.put("eid", "app_e_content_share");
        param.put("oid", pg);
        param.put("on", oid);
        // isTimeline true gives the first Chinese remark and e_share_type "singlemessage"; false
        // gives the second remark and "timeline".
        param.put("remark", isTimeline ? "分享到朋友" : "分享到朋友圈");
        param.put("ot", "wisdom_media_content");
        Map<String, String> ext = newSingleParam("e_content_picshow", String.valueOf(picShow));
        ext.put("e_share_type", isTimeline ? "singlemessage" : "timeline");
        param.put("ext", ext);
        StatisticsUtil.logEvent(context, param);
    }

    /**
     * The pg argument is stored under oid, and picShow as ext e_content_picshow, with a fixed
     * Chinese remark.
     */
    public static void logFollowContentComment(Context context, String pg, int picShow) {
        if (context == null) {
            return;
        }
        Map<String, Object> param = createBaseParams(context);
        param.put("pg", "app_p_follow_page");
        param.put("eid", "app_e_content_comment");
        param.put("oid", pg);
        param.put("remark", "点击评论");
        param.put("ot", "wisdom_media_content");
        param.put("ext", newSingleParam("e_content_picshow", String.valueOf(picShow)));
        StatisticsUtil.logEvent(context, param);
    }
}
