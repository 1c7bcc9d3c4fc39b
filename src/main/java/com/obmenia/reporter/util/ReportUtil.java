/*
 * Small helpers for the reporter: an MD5 digest via EncryptUtils and a form POST via HttpUtils.
 */
package com.obmenia.reporter.util;

import com.obmenia.sdk.utils.EncryptUtils;
import com.obmenia.sdk.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportUtil {

    public static String getMD5String(String text) {
        return EncryptUtils.md5(text);
    }

    /** 表单 POST（空值不发送），返回应答内容，失败返回 null */
    public static String post(String url, Map<String, String> params) {
        // A fresh map, so entries with null values are left out without touching the caller's map.
        Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.put(entry.getKey(), entry.getValue());
            }
        }
        return HttpUtils.getInstance().post().url(url).params(form).build().executeSync();
    }
}
