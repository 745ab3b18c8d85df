/*
 * Extracts a zip file into a directory entry by entry. It rejects any entry whose canonical path
 * falls outside that directory, and returns false on that or on any I/O error.
 */
package cn.sylatec.library.hybrid.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压资源包
 */
public class ZipUtils {

    /**
     * 把 zipFile 解压到 destDir 目录下
     *
     * @return 全部解压成功时为 true
     */
    public boolean unzip(File zipFile, String destDir) {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                String base = dest.getCanonicalPath();
                String path = out.getCanonicalPath();
                // For example, an entry "../a.js" resolves above destDir and stops the extraction
                // with false, leaving the entries already written in place.
                if (!path.equals(base) && !path.startsWith(base + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    // Directory entries only create folders; file entries also create any missing
                    // parents, because a zip can omit directory entries.
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
                    int n;
                    // read on a ZipInputStream returns -1 at the end of the current entry, so this
                    // loop copies exactly one entry; the buffer is shared across entries.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
