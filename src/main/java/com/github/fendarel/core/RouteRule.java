/*
 * Describes a route's parameters: an optional name-to-alias map and eight optional arrays of
 * parameter names. findSetIndex reports which array holds a name, and resolveAlias swaps a name
 * for its mapped alias. Only set 1, set 3 and the map have setters here.
 */
package com.github.fendarel.core;

import java.util.Map;

public class RouteRule {
    private Map<String, String> mapping;
    private String[] paramSet1;
    private String[] paramSet2;
    private String[] paramSet3;
    private String[] paramSet4;
    private String[] paramSet5;
    private String[] paramSet6;
    private String[] paramSet7;
    private String[] paramSet8;

    public void setParamSet1(String[] paramSet1) {
        this.paramSet1 = paramSet1;
    }

    public void setParamSet3(String[] paramSet3) {
        this.paramSet3 = paramSet3;
    }

    public void setMapping(Map<String, String> mapping) {
        this.mapping = mapping;
    }

    /**
     * 返回参数所属的参数配置序号
     *
     * @return 1 到 8，未配置时返回 -1
     */
    public int findSetIndex(String param) {
        // Scans sets 1 to 8 in order and returns the first one that contains the name; unassigned
        // sets are null and are skipped.
        if (containsName(paramSet1, param)) return 1;
        if (containsName(paramSet2, param)) return 2;
        if (containsName(paramSet3, param)) return 3;
        if (containsName(paramSet4, param)) return 4;
        if (containsName(paramSet5, param)) return 5;
        if (containsName(paramSet6, param)) return 6;
        if (containsName(paramSet7, param)) return 7;
        if (containsName(paramSet8, param)) return 8;
        return -1;
    }

    private static boolean containsName(String[] params, String param) {
        if (params == null) return false;
        for (String item : params) {
            // Comparison is exact and case-sensitive, so "ArticleId" does not match "articleId".
            if (item.equals(param)) {
                return true;
            }
        }
        return false;
    }

    public String resolveAlias(String paramName) {
        if (mapping == null) {
            return paramName;
        }
        // With no map, or with no entry for the name, the name comes back unchanged.
        String alias = mapping.get(paramName);
        return alias != null ? alias : paramName;
    }
}
