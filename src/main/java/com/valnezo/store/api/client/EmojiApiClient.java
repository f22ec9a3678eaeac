/*
 * Makes blocking HTTP requests to paths under SdkSettings.getBaseUrl() and returns the body as
 * bytes, a UTF-8 string or a JSONArray. Every public call goes through request, which throws
 * IOException for any status other than 200. requestShopInfo is the one asynchronous call: it runs
 * get on a worker and reports through an ApiCallback, with an id from a shared counter. The static
 * helpers build URLs and query parts.
 */
package com.valnezo.store.api.client;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.SdkSettings;
import com.valnezo.store.api.ApiCallback;
import com.valnezo.store.api.response.ShopResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * HTTP to the store server at the base URL setting. The blocking calls run on a worker thread.
 */
public class EmojiApiClient {
    /**
     * Shared by all instances, so ids are unique across the process and start at 1.
     */
    private static final AtomicLong requestIds = new AtomicLong();

    /** A store-relative path becomes a file URL under the base URL; URLs and file paths stay. */
    public static String resolve(String path) {
        // Null, absolute http(s) URLs and paths starting with / come back unchanged; for example,
        // "a/b.png" becomes the base URL plus "files/a/b.png".
        if (path == null || path.startsWith("http://") || path.startsWith("https://") || path.startsWith("/")) return path;
        return SdkSettings.getBaseUrl() + "files/" + path;
    }

    public static String encode(String s) {
        // Null is encoded as the empty string, so URLEncoder never receives null.
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    /** The user's part of a collection query. */
    public static String user() {
        return "user=" + encode(SdkCore.userId);
    }

    public void requestShopInfo(ApiCallback<ShopResponse> callback) {
        UiThread.runOnWorker(() -> {
            try {
                JSONObject o = new JSONObject(get("api/shop"));
                // A missing shopTabId gives a null id rather than a failure.
                callback.deliver(new ShopResponse(o.optString("shopTabId", null)), requestIds.incrementAndGet());
            } catch (Exception e) {
                // Every failure reaches the callback as code -1 with the exception's text.
                callback.fail(-1, String.valueOf(e));
            }
        });
    }

    public String get(String path) throws IOException {
        return new String(request("GET", SdkSettings.getBaseUrl() + path, null), StandardCharsets.UTF_8);
    }

    public JSONArray getArray(String path) throws Exception {
        return new JSONArray(get(path));
    }

    /**
     * Takes a full URL, not a path relative to the base URL.
     */
    public byte[] getBytes(String url) throws IOException {
        return request("GET", url, null);
    }

    /** Posts a body; null on failure. */
    public String post(String path, String body) {
        try {
            return new String(request("POST", SdkSettings.getBaseUrl() + path, body), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Only IOException is caught here, and the caller must treat null as failure.
            return null;
        }
    }

    private static byte[] request(String method, String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Allows 5 s to connect and 10 s per read; a timeout surfaces as IOException.
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestMethod(method);
        try {
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any other status, redirects and 204 included, throws without reading the response
            // body.
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                // Copies in 8 KiB chunks until read reports end of stream.
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                return buf.toByteArray();
            }
        } finally {
            // The connection is released on success and failure alike.
            c.disconnect();
        }
    }
}
