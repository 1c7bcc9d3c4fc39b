// Replacement for cachewebviewlib's MimeTypeMapUtils (not served): the mime type of a URL from its extension.
package ren.yale.android.cachewebviewlib.utils;

import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    public static String getFileExtensionFromUrl(String url) {
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
    }

    public static String getMimeTypeFromUrl(String url) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }
}
