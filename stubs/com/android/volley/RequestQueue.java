/*
 * Stand-in for Volley's RequestQueue: each added request is sent over
 * HttpURLConnection on a background thread, POST fields form-encoded, and its answer or error is
 * delivered on the main thread. The body is decoded with the charset of its Content-Type,
 * ISO-8859-1 when it names none.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class RequestQueue {

    public <T> void add(final Request<T> request) {
        // Headers and fields are read when the request is added, on the caller's thread
        final Map<String, String> headers = request.getHeaders();
        final Map<String, String> params = request.getParams();
        // A new daemon thread per request, with no start() needed. Volley's queue, by contrast,
        // sends nothing until started and then works through a fixed pool of dispatcher threads.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                perform(request, headers, params);
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private <T> void perform(final Request<T> request, Map<String, String> headers, Map<String, String> params) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int timeout = policy.timeoutMs;
        for (int attempt = 0; ; attempt++) {
            try {
                final T response = send(request, headers, params, timeout);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        request.deliverResponse(response);
                    }
                });
                return;
            } catch (SocketTimeoutException e) {
                // Only timeouts are retried here, while Volley also retries a 401 or 403. The
                // defaults of 2500 ms and one retry give a second try at 5000 ms, then the error.
                if (attempt >= policy.maxRetries) {
                    deliverError(request, new VolleyError(e));
                    return;
                }
                timeout += (int) (timeout * policy.backoffMultiplier);
            } catch (IOException | RuntimeException e) {
                deliverError(request, new VolleyError(e));
                return;
            }
        }
    }

    private <T> T send(Request<T> request, Map<String, String> headers, Map<String, String> params, int timeout) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A POST with null fields still sends an empty form body and its Content-Type, where
            // Volley's HurlStack writes no body.
            if (request.getMethod() == Request.Method.POST) {
                StringBuilder body = new StringBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> field : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
                    }
                }
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " from " + request.getUrl());
            }
            String charset = "ISO-8859-1";
            String contentType = connection.getContentType();
            if (contentType != null) {
                for (String part : contentType.split(";")) {
                    part = part.trim();
                    if (part.toLowerCase().startsWith("charset=")) {
                        charset = part.substring(8);
                    }
                }
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    data.write(buffer, 0, n);
                }
            }
            return request.parseNetworkResponse(data.toByteArray(), charset);
        } finally {
            connection.disconnect();
        }
    }

    private void deliverError(final Request<?> request, final VolleyError error) {
        deliver(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private static void deliver(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
