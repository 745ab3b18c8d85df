/* Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves: the
   VOD play settings this app sets. */
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) {
        this.cacheFolderPath = path;
    }

    public void setMaxCacheItems(int maxCacheItems) {
        this.maxCacheItems = maxCacheItems;
    }
}
