/*
 * Sends the SDK's HTTP POSTs: form posts that return the body to their caller, and JSON events to
 * eventUrl whose replies are ignored. Both go through post, which opens a fresh connection with
 * 10-second connect and read timeouts and returns null for a status other than 2xx. httpPost
 * blocks, so callers run it on executor; httpPostJson queues itself there, so events and other SDK
 * requests run one after another.
 */
package com.calribex.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UxmwHttpUtils {
    private static final String TAG = "UxmwHttpUtils";
    /**
     * Not final, so other code can point events at another host before they are sent.
     */
    public static String eventUrl = "https://es.sdkhost.example/v1/events";
    /**
     * The SDK's network work runs here, off the UI thread, one request at a time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * A form POST on the caller's thread. Returns the body, or null on any failure or a status
     * other than 2xx.
     */
    public static String httpPost(String url, Map<String, String> post) {
        try {
            StringBuilder form = new StringBuilder();
            // Pairs are joined with '&' in the map's iteration order, and keys and values are
            // URL-encoded: a=1 and b="x y" give "a=1&b=x+y".
            for (Map.Entry<String, String> entry : post.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            return post(url, "application/x-www-form-urlencoded", form.toString());
        } catch (Exception e) {
            Log.e(TAG, "httpPost " + url + ": " + e);
            return null;
        }
    }

    /**
     * Sends an event to eventUrl in the background. A null json is not sent.
     */
    public static void httpPostJson(final String json) {
        if (json == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fire and forget: the reply is discarded and a failure is only logged, with
                    // no retry.
                    post(eventUrl, "application/json", json);
                } catch (Exception e) {
                    Log.e(TAG, "httpPostJson: " + e);
                }
            }
        });
    }

    private static String post(String url, String type, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // The charset is appended to the type, as in "application/json; charset=utf-8".
            conn.setRequestProperty("Content-Type", type + "; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Sending finishes before the status is read; a non-2xx status returns at once without
            // reading the error body.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, and never 0 for a non-empty buffer, so the > 0
            // test stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                content.write(buffer, 0, n);
            }
            in.close();
            return content.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
