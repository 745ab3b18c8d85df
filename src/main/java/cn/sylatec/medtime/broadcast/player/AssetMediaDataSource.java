/*
 * Serves a content-resolver asset to the ijk player as an in-memory byte source. The static open
 * call wraps the descriptor. getSize reads the whole stream into cachedBytes once, readAt copies
 * slices out of that array, and close drops both the descriptor and the cache. readAt therefore
 * relies on getSize having been called first.
 */
package cn.sylatec.medtime.broadcast.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.tencent.ijk.media.player.misc.IMediaDataSource;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * {@link IMediaDataSource} for assets playback, a sample for custom IMediaDataSource
 * 用于播放assets中提供的内置片源
 */
public class AssetMediaDataSource implements IMediaDataSource {

    private AssetFileDescriptor descriptor;

    private AssetMediaDataSource(AssetFileDescriptor assetFileDescriptor) {
        descriptor = assetFileDescriptor;
    }

    // whole content is read into memory on the first getSize call
    private byte[] cachedBytes;

    /**
     * Returns -1 once position reaches the end; otherwise it copies size bytes, trimmed near the
     * end to what remains. Example: with 100 cached bytes, position 90 and size 32, remain is 10,
     * so 10 bytes are copied and 10 is returned.
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size)
            throws IOException {
        if (position >= cachedBytes.length) {
            return -1;
        }
        if (position + size >= cachedBytes.length) {
            // adjust to actual remain size
            int remain = (int) (cachedBytes.length - position);
            size = remain > buffer.length ? buffer.length : remain;
        }
        System.arraycopy(cachedBytes, (int) position, buffer, offset, size);
        return size;
    }

    @Override
    public long getSize() throws IOException {
        // The reported size comes from the descriptor rather than from the cached array, and the
        // stream is read only on the first call.
        long length = descriptor.getLength();
        if (cachedBytes == null) {
            cachedBytes = readFully(descriptor.createInputStream());
        }
        return length;
    }

    @Override
    public void close() throws IOException {
        if (descriptor != null) {
            descriptor.close();
        }
        descriptor = null;
        cachedBytes = null;
    }

    private byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (true) {
            int n = inputStream.read(buffer);
            if (n == -1) {
                break;
            }
            bos.write(buffer, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * Opens the uri read-only through the content resolver and returns null when it cannot be
     * found, so callers must check the result.
     */
    public static AssetMediaDataSource open(final Context context, final Uri uri) {
        AssetMediaDataSource mediaDataSource = null;

        try {
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            mediaDataSource = new AssetMediaDataSource(fd);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return mediaDataSource;
    }
}
