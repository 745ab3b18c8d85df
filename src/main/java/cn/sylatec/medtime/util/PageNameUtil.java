package cn.sylatec.medtime.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters of a page view: the page it was opened from ("rpg"), and for a page that shows
 * one object, that object's id ("oid") and name ("on"), the keys PageParams uses. The page itself
 * is named by the page-view call they go with.
 */
public class PageNameUtil {

    public static Map<String, Object> getPageParams(String referPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("rpg", referPage);
        return params;
    }

    public static Map<String, Object> buildParams(String referPage, String objectId, String objectName) {
        Map<String, Object> params = getPageParams(referPage);
        params.put("oid", objectId);
        params.put("on", objectName);
        return params;
    }
}
