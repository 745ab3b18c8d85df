/*
 * Checks a downloaded patch by reading the signature file as text, hashing the patch, and
 * verifying that hash against the signature with the public key from PublicKeyLoader.
 */
package cn.sylatec.library.hybrid;

import android.content.Context;
import android.text.TextUtils;

import cn.sylatec.library.hybrid.utils.FileUtils;
import cn.sylatec.library.hybrid.utils.PublicKeyLoader;

import java.io.File;
import java.security.PublicKey;

/**
 * 签名验证类
 */
public class SignatureVerifier {

    public static boolean verifySignature(Context context, File signFile, File patchFile) {
        String signature = FileUtils.readFileToString(signFile);
        String hashString = FileUtils.computeHash(patchFile);
        PublicKey key = PublicKeyLoader.load(context);
        // A missing key, an empty signature or an empty hash fails without calling verify.
        if (key != null && !TextUtils.isEmpty(signature) && !TextUtils.isEmpty(hashString)) {
            return FileUtils.verify(hashString, signature, key);
        }
        return false;
    }
}
