/*
 * Encrypts and decrypts only the head of a file with AES in CBC mode, leaving the rest as plain
 * bytes. encryptFileInPlace overwrites up to the first 64 KB, cut down to whole 16-byte blocks,
 * with ciphertext of the same length. decryptAndOpen reads that same head, decrypts it, and
 * returns a stream that yields the decrypted head followed by the untouched remainder. Both
 * directions derive the key from the password with PBKDF2 and use the same salt and IV, so only
 * the password used to encrypt gives the original bytes back.
 */
package cn.sylatec.medtime.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.SequenceInputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesFileCipher {
    // AES-256
    // placeholder salt, set the real value here
    private static byte[] SALT = new byte[32];
    /**
     * This fixed IV is shared by both directions. Changing it, or SALT, makes files already
     * encrypted decrypt to wrong bytes.
     */
    private static byte[] IV = new byte[]{
            109, 0, -24, 107, 62, -93, -125, 51, 10, -116, -55, -31, 78, -104, -35, 127
    };

    public static InputStream decryptAndOpen(File file, String password) throws Exception {
        FileInputStream in = new FileInputStream(file);
        // the first 64 KB, or the whole 16-byte blocks of a shorter file; the rest stays plain
        byte[] block = new byte[(int) Math.min(file.length(), 65536) / 16 * 16];
        in.read(block);
        // The FileInputStream is already past the head, so the sequence continues with the plain
        // remainder. Closing the returned stream is left to the caller.
        return new SequenceInputStream(new ByteArrayInputStream(transform(password, block, false)), in);
    }

    /**
     * Running this twice on one file encrypts the head twice, and a single decryptAndOpen then
     * does not restore it.
     */
    public static void encryptFileInPlace(String password, File file) {
        try {
            RandomAccessFile f = new RandomAccessFile(file, "rw");
            byte[] block = new byte[(int) Math.min(f.length(), 65536) / 16 * 16];
            f.read(block);

            byte[] data = transform(password, block, true);
            // NoPadding keeps the output as long as the input, so writing at offset 0 replaces
            // exactly the bytes that were read.
            f.seek(0);
            f.write(data);
            f.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static byte[] transform(String password, byte[] plaintext, boolean encrypt) {
        try {
            // The key is derived again on every call: 100 PBKDF2 iterations over the password and
            // SALT, 256 bits long, which gives AES-256.
            PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), SALT, 100, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(keySpec)
                    .getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            // NoPadding requires whole 16-byte blocks, which the callers' rounding ensures. A file
            // under 16 bytes gives an empty block and an empty result.
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, secretKeySpec, new
                    IvParameterSpec(IV));
            return aes.doFinal(plaintext);
        } catch (GeneralSecurityException e) {
            throw new RuntimeException("This is unconceivable!", e);
        }
    }
}
