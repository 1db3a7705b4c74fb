/*
 * Stand-in for the Fast Android Networking client, which no registry here serves: a form POST
 * made off the main thread, its answer handed back on the main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidNetworking {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final StringBuilder body = new StringBuilder();

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest setUserAgent(String userAgent) {
            return addHeaders("User-Agent", userAgent);
        }

        public PostRequest addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public PostRequest addBodyParameter(String name, String value) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            return this;
        }

        /**
         * Returns the same builder here, whereas in the library build gives a separate ANRequest,
         * on which getAsString is then called.
         */
        public PostRequest build() {
            return this;
        }

        /** Sends the request on its own thread; the listener hears of it on the main thread. */
        public void getAsString(final StringRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            // Each request gets a new thread here, whereas the library runs requests on its own
            // executor.
            new Thread(() -> {
                try {
                    final String response = send();
                    main.post(() -> listener.onResponse(response));
                } catch (final ANError error) {
                    main.post(() -> listener.onError(error));
                }
            }, "networking").start();
        }

        private String send() throws ANError {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    int status = connection.getResponseCode();
                    if (status >= 400) throw new ANError("HTTP " + status + " from " + url);
                    ByteArrayOutputStream whole = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        in.transferTo(whole);
                    }
                    return whole.toString(StandardCharsets.UTF_8.name());
                } finally {
                    connection.disconnect();
                }
            } catch (ANError error) {
                throw error;
            } catch (Exception e) {
                throw new ANError("No answer from " + url + ": " + e);
            }
        }
    }
}
