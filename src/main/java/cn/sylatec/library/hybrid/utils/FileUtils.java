/*
 * Handles file work for the resource packages. It resolves the package directories under external
 * files and cache, copies asset trees and files, writes downloads, reads an incremental package's
 * config list, and checks a file's SHA-256 digest against an RSA signature. The directory getters
 * create their folders on each call, so callers can write into them at once. The copy helpers turn
 * I/O errors into RuntimeException, while the read, hash and verify helpers report failure as null
 * or false.
 */
package cn.sylatec.library.hybrid.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import cn.sylatec.library.hybrid.model.FileConfigBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 资源包的文件操作：sdcard 中的资源目录、临时目录、测试目录，复制、解析、摘要和签名验证
 */
public class FileUtils {

    /**
     * sdcard 中存放已安装资源包的目录
     */
    public static File getSdcardDir(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable; File then
        // takes the name alone as a relative path.
        File dir = new File(context.getExternalFilesDir(null), "dxy_hybrid");
        dir.mkdirs();
        return dir;
    }

    /**
     * 下载和增量解压用的临时目录
     */
    public static File getTempDir(Context context) {
        File dir = new File(context.getCacheDir(), "dxy_hybrid_temp");
        dir.mkdirs();
        return dir;
    }

    /**
     * 测试资源包的目录
     */
    public static File getTestDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "dxy_hybrid_test");
        dir.mkdirs();
        return dir;
    }

    public static File getTempFile(Context context, String name) {
        return new File(getTempDir(context), name);
    }

    public static void clearSdcardDir(Context context) {
        deleteChildren(getSdcardDir(context));
    }

    public static void clearTempDir(Context context) {
        deleteChildren(getTempDir(context));
    }

    /**
     * Empties a directory depth-first, so each subdirectory is already empty when it is deleted.
     * The directory itself is kept, and a missing directory or a failed listing is skipped.
     */
    private static void deleteChildren(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /**
     * 把 assets 中 assetDir 目录的内容复制到 destDir 下
     */
    public static void copyAssetDir(Context context, String assetDir, String destDir) {
        AssetManager assets = context.getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return;
            }
            new File(destDir).mkdirs();
            for (String name : names) {
                String assetPath = assetDir + "/" + name;
                String[] children = assets.list(assetPath);
                // An asset entry with children is treated as a directory. The recursive
                // destination is built by string joining, so destDir is expected to end with a
                // separator; for example, "/x/res/" and "css" give "/x/res/css/".
                if (children != null && children.length > 0) {
                    copyAssetDir(context, assetPath, destDir + name + File.separator);
                } else {
                    try (InputStream in = assets.open(assetPath)) {
                        copy(in, new File(destDir, name));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            copy(in, new File(to));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Parent folders are created first, and an existing target is overwritten; the caller closes
     * the input.
     */
    private static void copy(InputStream in, File to) throws IOException {
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * 把下载的内容写入 file
     *
     * @return 全部写入时为 true
     */
    public static boolean writeToFile(ResponseBody body, File file) {
        // The input stream is closed here; a failed write returns false and leaves whatever part
        // was already written in the file.
        try (InputStream in = body.byteStream()) {
            copy(in, file);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 增量资源包的 config.json：文件改动的列表
     *
     * @return 改动列表，读不出时为 null
     */
    public static List<FileConfigBean> parseConfig(File configFile) {
        String json = readFileToString(configFile);
        if (json == null) {
            return null;
        }
        // Gson also returns null for empty JSON text, so callers get null both for an unreadable
        // file and for an empty one.
        return new Gson().fromJson(json, new TypeToken<List<FileConfigBean>>() {
        }.getType());
    }

    /**
     * @return 文件内容，读不出时为 null
     */
    public static String readFileToString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The text is decoded as UTF-8 whatever the platform charset.
            return new String(out.toByteArray(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 文件的 SHA-256 摘要，十六进制小写
     *
     * @return 摘要，读不出时为 null
     */
    public static String computeHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, so a 32-byte digest gives 64
                // characters; 0x0a gives "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用公钥验证摘要的签名（SHA256withRSA，签名为 Base64 文本）
     */
    public static boolean verify(String hash, String signature, PublicKey key) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            // The signature is checked over the UTF-8 bytes of the hex digest text, not over the
            // raw digest or the file, so the signer must sign that same hex string.
            verifier.update(hash.getBytes("UTF-8"));
            // trim drops surrounding whitespace, such as a trailing newline in a downloaded
            // signature file, before Base64 decoding.
            return verifier.verify(Base64.decode(signature.trim(), Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure, including a null key or a malformed signature, counts as not verified.
            return false;
        }
    }
}
