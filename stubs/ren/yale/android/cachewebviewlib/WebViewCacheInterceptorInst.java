// Replacement for cachewebviewlib's WebViewCacheInterceptorInst (not served): GETs of static files (js, css, png, jpg, html)
// are fetched once, kept on disk under the app's cache dir and answered from there.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.obmenia.sdk.utils.ContextHolder;
import com.obmenia.sdk.utils.EncryptUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import ren.yale.android.cachewebviewlib.utils.MimeTypeMapUtils;

/**
 * Unlike cachewebviewlib, it needs no init(builder) call and has no cache size, expiry or
 * extension settings. GETs of a fixed extension list are kept with no end date, as files named by
 * EncryptUtils.md5 of the URL under the app cache dir.
 */
public class WebViewCacheInterceptorInst {
    private static final List<String> STATIC_EXTENSIONS = Arrays.asList("js", "css", "png", "jpg", "jpeg", "html", "htm");
    private static WebViewCacheInterceptorInst instance;
    private final File cacheDir;
    private String referer;
    private String userAgent;

    private WebViewCacheInterceptorInst(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            instance = new WebViewCacheInterceptorInst(new File(ContextHolder.getContext().getCacheDir(), "webviewcache"));
        }
        return instance;
    }

    /** Remembers the page and user agent that later fetches send. */
    public void loadUrl(String url, String userAgent) {
        this.referer = url;
        this.userAgent = userAgent;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptRequest(request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(String url) {
        if (url == null || !url.startsWith("http") || !STATIC_EXTENSIONS.contains(MimeTypeMapUtils.getFileExtensionFromUrl(url))) {
            return null;
        }
        try {
            File file = new File(cacheDir, EncryptUtils.md5(url));
            if (!file.exists() && !download(url, file)) {
                return null;
            }
            return new WebResourceResponse(MimeTypeMapUtils.getMimeTypeFromUrl(url), "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        if (referer != null) {
            conn.setRequestProperty("Referer", referer);
        }
        try {
            if (conn.getResponseCode() != 200) {
                return false;
            }
            cacheDir.mkdirs();
            File tmp = new File(cacheDir, file.getName() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            return tmp.renameTo(file);
        } finally {
            conn.disconnect();
        }
    }
}
