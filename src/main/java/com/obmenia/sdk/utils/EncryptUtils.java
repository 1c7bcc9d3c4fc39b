/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm and returns lowercase
 * hex; md5 and sha only pick the algorithm name.
 */
package com.obmenia.sdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {


    public static String md5(String text) {
        return encrypt(text, "md5");
    }

    public static String sha(String s) {
        return encrypt(s, "sha");
    }

    /**
     * Returns null for null or blank text, and also when the algorithm is unknown or hashing
     * fails, because the exception is only printed; a blank algorithm name falls back to MD5.
     */
    private static String encrypt(String text, String algorithm) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        if (algorithm == null || algorithm.trim().length() == 0) {
            algorithm = "MD5";
        }

        String str = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            digest.update(text.getBytes("UTF-8"));
            str = hex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static String hex(byte[] arr) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < arr.length; ++i) {
            // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the last two,
            // which zero-pads each byte: 0x0a becomes "10a", then "0a".
            s.append(Integer.toHexString(0x100 | (arr[i] & 0xff)).substring(1, 3));
        }
        return s.toString();
    }


}
