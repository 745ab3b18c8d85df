/* Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Player), which no registry serves: the
   live play settings this app sets. */
package com.tencent.rtmp;

import java.util.HashMap;
import java.util.Map;

public class TXLivePlayConfig {
    private Map<String, String> headers = new HashMap<>();

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
