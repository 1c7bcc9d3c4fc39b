/*
 * Runs one HTTP request, described by an HttpRequest, over HttpURLConnection, either synchronously
 * or on a shared cached thread pool. execute can show a loading dialog and sends the request in
 * the background. It then posts back to the main thread to close the dialog and call onAfter with
 * the body, or onFailure with a status code. send() form-encodes request.params, appends them to
 * the URL for GET or writes them as the body otherwise, and accepts only 2xx responses.
 */
package com.obmenia.sdk.net.http;

import android.os.Handler;
import android.os.Looper;

import com.obmenia.sdk.okhttp.HttpActionParams;
import com.obmenia.sdk.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestCall {
    /**
     * Shared by all calls: a cached pool reuses idle threads and starts a new one when none is
     * free, so concurrent requests do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper so dialog changes and callbacks run on the UI thread, whichever
     * pool thread finished the request.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final HttpRequest request;
    /**
     * Compared only against HttpActionParams.GetMethod; any other value, including PostMethod,
     * sends a POST.
     */
    private final int method;

    public RequestCall(HttpRequest request, int method) {
        this.request = request;
        this.method = method;
    }

    public void execute() {
        // The request still runs and any dialog still closes, but with a null callback the outcome
        // is dropped.
        execute(null);
    }

    public void execute(final Callback cb) {
        final ParamsBus bus = request.paramsBus;
        // Captured once before the background work starts, so the same flag decides both showing
        // and cancelling the dialog. A null bus means no dialog.
        final boolean showDia = bus != null && bus.isShowprogressDia();
        if (showDia) {
            LoadingDialog.showDialogForLoading(bus.getmActivity(), bus.getDiaMsg(), false);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this pool thread while connecting and reading, with 15 s limits on
                    // the connection and on each read wait.
                    final String body = send();
                    // Results go through MAIN, so the callback never runs on the pool thread.
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showDia) {
                                LoadingDialog.cancelDialogForLoading();
                            }
                            if (cb != null) {
                                cb.onAfter(body, request.url, request);
                            }
                        }
                    });
                } catch (final IOException e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (showDia) {
                                LoadingDialog.cancelDialogForLoading();
                            }
                            if (cb != null) {
                                // A StatusException reports its HTTP status, e.g. 404, while every
                                // other IOException reports -1.
                                int code = e instanceof StatusException ? ((StatusException) e).code : -1;
                                // The message is a fixed network-failure label plus the exception
                                // text, e.g. the label followed by "HTTP 500". The third argument
                                // is requestId, not the url.
                                cb.onFailure(code, "网络请求失败:" + e.getMessage(), request.requestId);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs send on the calling thread, so it must not be called on the main thread, where Android
     * throws NetworkOnMainThreadException. It shows no dialog, and any IOException, including a
     * non-2xx status, is printed and returned as null, so callers cannot tell errors apart.
     */
    public String executeSync() {
        try {
            return send();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String send() throws IOException {
        // Encoded once and used as either the query string or the POST body; it is empty when
        // params is null or empty.
        String query = encode(request.params);
        boolean get = method == HttpActionParams.GetMethod;
        String url = request.url;
        // Uses & when the URL already has a query, e.g. "/api?x=1" with params {do=login} becomes
        // "/api?x=1&do=login". An empty query leaves the URL untouched.
        if (get && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A timeout surfaces as an IOException, which execute reports as onFailure with code
            // -1.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Custom headers go first; the POST branch then sets Content-Type, replacing any value
            // a caller gave for that header.
            if (request.headers != null) {
                for (Map.Entry<String, String> h : request.headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (!get) {
                // POST and doOutput must be set before getOutputStream. The body is the same
                // encoded query and is sent even when empty.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                // UTF-8 bytes match both the charset announced in Content-Type and the charset
                // URLEncoder used.
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            int code = conn.getResponseCode();
            // Integer division keeps only 200–299, e.g. 204/100 = 2 passes and 404/100 = 4 throws
            // StatusException(404).
            if (code / 100 != 2) {
                throw new StatusException(code);
            }
            // The whole body is read into memory in 4096-byte chunks until read returns -1, then
            // decoded as UTF-8 whatever charset the server declares.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }

    /**
     * Joins entries as key=value with &, URL-encoding both in UTF-8, with a null value becoming
     * empty. E.g. {a="x y", b=null} gives "a=x+y&b=", and order follows the map's iteration order.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                String value = e.getValue() == null ? "" : e.getValue();
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return sb.toString();
    }

    /**
     * Carries the HTTP status so execute can report it; being an IOException, it flows through the
     * same catch as network errors.
     */
    private static class StatusException extends IOException {
        final int code;

        StatusException(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
