/* Stand-in for the ijkplayer data source interface bundled in Tencent LiteAV
   (com.tencent.liteav:LiteAVSDK_Player), which no registry serves. */
package com.tencent.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
