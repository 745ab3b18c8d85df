/*
 * Loads the RSA public key used to check package signatures from a PEM asset. It strips the
 * header, footer and whitespace, Base64-decodes the body and builds an X.509 key from it.
 */
package cn.sylatec.library.hybrid.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * 读取验证资源包签名的 RSA 公钥：assets 中 PEM 格式的 hybrid_public_key.pem
 */
public class PublicKeyLoader {

    private static final String KEY_FILE = "hybrid_public_key.pem";

    /**
     * @return 公钥，没有或读不出时为 null（资源包因此不会被安装）
     */
    public static PublicKey load(Context context) {
        try (InputStream in = context.getAssets().open(KEY_FILE)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            // Only the "PUBLIC KEY" armor is removed, so the asset must hold an X.509
            // SubjectPublicKeyInfo key; a PKCS#1 "RSA PUBLIC KEY" file fails and yields null.
            String pem = new String(bytes.toByteArray(), "UTF-8")
                    .replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "")
                    .replaceAll("\\s", "");
            byte[] der = Base64.decode(pem, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            // A missing asset, bad Base64 and a wrong key format all end here.
            return null;
        }
    }
}
