/*
 * Passes the string to EncryptUtils.md5 and returns its result unchanged.
 */
package com.obmenia.sdk.net.utilss;

import com.obmenia.sdk.utils.EncryptUtils;

public class MD5 {
    public static String getMD5String(String s) {
        return EncryptUtils.md5(s);
    }
}
