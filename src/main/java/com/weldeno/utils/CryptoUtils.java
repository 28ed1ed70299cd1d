/*
 * Hashes text to lower-case hex; used for passwords and request signatures.
 */
package com.weldeno.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class CryptoUtils {

    /**
     * encrypt makes the lower-case hex MD5 (32 characters) of the text's UTF-8 bytes. Passwords
     * reach the account server in this form, and the server keeps and compares them so.
     */
    public static String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // %032x pads with leading zeros, which BigInteger drops, so a digest that starts with
            // a zero byte still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
