/*
 * Turns a Uri into a singly linked chain of string segments and compares two such chains. parse
 * puts the scheme plus "://" in the head node and splits the host and path on "/" into the nodes
 * after it, while sameRoute checks depth first and then walks both chains in step. A segment that
 * starts with a colon is a placeholder, and paramName strips the colon to give its name.
 */
package com.github.fendarel.core;

import android.net.Uri;

public class PathNode {
    private final String segment;
    private PathNode next;

    private PathNode(String segment) {
        this.segment = segment;
    }

    /**
     * 两条路径段数相同且逐段匹配时返回 true，任一为 null 时返回 false
     */
    public static boolean sameRoute(PathNode node1, PathNode node2) {
        if (node1 != null && node2 != null) {
            if (node1.depth() != node2.depth()) {
                return false;
            }
            while (node1 != null) {
                // Only node1's placeholders act as wildcards, since matchesSegment is called on
                // node1, so pass the pattern first and the concrete address second.
                if (!node1.matchesSegment(node2)) {
                    return false;
                }
                node1 = node1.next;
                node2 = node2.next;
            }
            return true;
        }
        return false;
    }

    public static PathNode parse(Uri uri) {
        PathNode head = new PathNode(uri.getScheme().concat("://"));
        String path = uri.getPath() != null ? uri.getPath() : "";
        // Drops one trailing slash, so paths ending in "/42/" and "/42" give the same chain.
        path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;

        // getPath starts with "/", so the host plus a path of /article/42 splits into the host,
        // "article" and "42" after the scheme node, a depth of 4.
        appendSegments(head, uri.getHost() + path);
        return head;
    }

    private static void appendSegments(PathNode head, String path) {
        PathNode current = head;
        for (String item : path.split("/")) {
            PathNode node = new PathNode(item);
            current.next = node;
            current = node;
        }
    }

    public PathNode getNext() {
        return next;
    }

    public int depth() {
        int count = 1;
        PathNode current = this;

        while (current.next != null) {
            count++;
            current = current.next;
        }
        return count;
    }

    // 参数段（以 : 开头）可匹配任意值
    private boolean matchesSegment(PathNode other) {
        return isParam() || segment.equals(other.segment);
    }

    public boolean isParam() {
        return segment.startsWith(":");
    }

    public String paramName() {
        // Meant for placeholders: it drops the first character, so ":articleId" gives "articleId".
        return segment.substring(1);
    }

    public String getSegment() {
        return segment;
    }

    public boolean isHttp() {
        String lowerCase = segment.toLowerCase();
        return lowerCase.startsWith("http://") || lowerCase.startsWith("https://");
    }
}
