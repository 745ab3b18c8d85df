package com.github.fendarel.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * One registered route: the path pattern, the Activity it opens (or the callback run instead when
 * the target is null) and the rule that types its parameters.
 *
 * A pattern that starts with http:// or https:// must match the whole link, scheme and host
 * included. Any other pattern ("news/:articleId") is an app route: it is matched against the
 * link's host and path whatever the scheme, so "dxy-medtime://news/42" and "example-app://news/42"
 * both open it.
 */
class RouteEntry {
    // Stands in for the scheme of an app route's pattern; app routes never compare it.
    private static final String APP_ROUTE_SCHEME = "route://";

    private final String path;
    private final Class<? extends Activity> targetClass;
    private final RouteCallback callback;
    private final RouteRule rule;
    private final PathNode pattern;

    RouteEntry(String path, Class<? extends Activity> targetClass, RouteCallback callback, RouteRule rule) {
        this.path = path;
        this.targetClass = targetClass;
        this.callback = callback;
        this.rule = rule;
        String lowerCase = path.toLowerCase();
        if (lowerCase.startsWith("http://") || lowerCase.startsWith("https://")) {
            this.pattern = PathNode.parse(Uri.parse(path));
        } else {
            this.pattern = PathNode.parse(Uri.parse(APP_ROUTE_SCHEME.concat(path)));
        }
    }

    public String getPath() {
        return path;
    }

    public Class<? extends Activity> getTargetClass() {
        return targetClass;
    }

    public RouteCallback getCallback() {
        return callback;
    }

    /**
     * node is the parsed link (PathNode.parse). A web pattern compares every node from the scheme
     * on; an app route compares from the host on.
     */
    public boolean matches(PathNode node) {
        if (pattern.isHttp()) {
            return PathNode.sameRoute(pattern, node);
        }
        return PathNode.sameRoute(pattern.getNext(), node.getNext());
    }

    /**
     * The values of the ":" placeholders, then the query parameters (a query parameter of the
     * same name overwrites a placeholder), each typed by the rule: set 1 int, 2 long, 3 boolean,
     * 4 short, 5 float, 6 double, 7 byte, 8 char, any other name a String. Call only with a link
     * that matches.
     */
    public Bundle extractParams(Uri uri) {
        Bundle bundle = new Bundle();
        PathNode patternNode = pattern.getNext();
        PathNode linkNode = PathNode.parse(uri).getNext();
        while (patternNode != null) {
            if (patternNode.isParam()) {
                put(bundle, patternNode.paramName(), linkNode.getSegment());
            }
            patternNode = patternNode.getNext();
            linkNode = linkNode.getNext();
        }
        for (String name : uri.getQueryParameterNames()) {
            put(bundle, name, uri.getQueryParameter(name));
        }
        return bundle;
    }

    private void put(Bundle bundle, String name, String value) {
        int type = rule.findSetIndex(name);
        String key = rule.resolveAlias(name);
        if (type == -1) {
            type = rule.findSetIndex(key);
        }
        switch (type) {
            case 1:
                bundle.putInt(key, Integer.parseInt(value));
                break;
            case 2:
                bundle.putLong(key, Long.parseLong(value));
                break;
            case 3:
                bundle.putBoolean(key, Boolean.parseBoolean(value));
                break;
            case 4:
                bundle.putShort(key, Short.parseShort(value));
                break;
            case 5:
                bundle.putFloat(key, Float.parseFloat(value));
                break;
            case 6:
                bundle.putDouble(key, Double.parseDouble(value));
                break;
            case 7:
                bundle.putByte(key, Byte.parseByte(value));
                break;
            case 8:
                bundle.putChar(key, value.charAt(0));
                break;
            default:
                bundle.putString(key, value);
                break;
        }
    }
}
