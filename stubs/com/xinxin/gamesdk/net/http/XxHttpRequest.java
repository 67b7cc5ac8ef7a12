/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.gamesdk.net.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the form (params without a value left out) on a worker thread; the callback comes on the main thread: onSucceed with the
 * body when the server answers, onFailure when it can't be reached or answers an HTTP error.
 */
public class XxHttpRequest {
    private final String mUrl;
    private final Map<String, String> mParams;

    XxHttpRequest(String url, Map<String, String> params) {
        mUrl = url;
        mParams = params;
    }

    public void execute(final CommomCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : mParams.entrySet()) {
                        if (entry.getValue() == null) {
                            continue;
                        }
                        if (form.length() > 0) {
                            form.append('&');
                        }
                        form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    final int status = connection.getResponseCode();
                    if (status >= 400) {
                        post(main, callBack, status, "http error " + status, null);
                        return;
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                    }
                    post(main, callBack, status, "ok", body.toString("UTF-8"));
                } catch (Exception e) {
                    post(main, callBack, -1, String.valueOf(e.getMessage()), null);
                }
            }
        }).start();
    }

    private void post(Handler main, final CommomCallBack callBack, final int code, final String msg, final String body) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    callBack.onFailure(code, msg);
                } else {
                    callBack.onSucceed(body, msg, XxHttpRequest.this);
                }
            }
        });
    }
}
