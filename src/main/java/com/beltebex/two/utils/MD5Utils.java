/*
 * Hashes UTF-8 text with MD5 and returns the digest as lower-case hex.
 */
package com.beltebex.two.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5Utils {

    // 32 lower-case hex digits of the MD5 of the UTF-8 text
    public static String Md5Encryption(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two digits and prints a negative byte as its unsigned
                // value, so 16 bytes give 32 characters; for example, 0x0a stays "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
