package com.lb.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's library class com.lb.library.AESUtil: turns a file name into an AES-encrypted one that is
 * still a valid file name (URL-safe Base64) and back. {@link #b} encrypts; {@link #a} and {@link #decrypt} decrypt.
 */
public final class AESUtil {
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "prisario.hidden!".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private AESUtil() {
    }

    /** Encrypts the text; null when it can't. */
    public static String b(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts what {@link #b} made; a text that is not such is given back as it is. */
    public static String a(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            return new String(cipher.doFinal(Base64.decode(text, FLAGS)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }

    /** Same as {@link #a}. */
    public static String decrypt(String text) {
        return a(text);
    }
}
