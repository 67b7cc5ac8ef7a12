/*
 * Fetches a URL over HTTP into a local file on a shared thread pool and reports to a listener
 * through the main looper. download first posts onStart and then runs the request on a worker. The
 * worker then posts exactly one of two calls: onSuccess with the file's absolute path, or onFailed
 * with a message. Both posts go through the same main-looper Handler, so onStart is queued ahead
 * of the result.
 */
package com.base.socializelib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads on a worker thread; the listener is called on the main thread.
 */
public class DefaultImageDownloader implements IImageDownloader {
    /**
     * A cached pool creates threads as needed and reuses idle ones. It is shared by every instance
     * of this downloader.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @Override
    public void download(Context context, final String url, final String localPath, final OnImageDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                boolean success = false;
                try {
                    // A localPath ending in the separator is treated as a folder, and the file is
                    // named by the URL's hashCode in hex (a hash of 255 gives "ff"). The same URL
                    // therefore maps to the same file. Any other path is used as the file itself.
                    File target = localPath.endsWith(File.separator)
                            ? new File(localPath, Integer.toHexString(url.hashCode()))
                            : new File(localPath);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 OK is turned into an exception so it lands in the
                    // catch and reaches onFailed with the code in its message.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("http " + connection.getResponseCode());
                    }
                    // Missing parent folders are created before FileOutputStream opens the file,
                    // since the open would fail without them.
                    target.getParentFile().mkdirs();
                    // try-with-resources closes both streams even when the copy loop throws.
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    result = target.getAbsolutePath();
                    success = true;
                } catch (Exception e) {
                    // Every failure, from a malformed URL to an I/O error, becomes a message
                    // prefixed with "download failed: ".
                    result = "download failed: " + e.getMessage();
                }
                // Copied into finals so the anonymous Runnable posted to the main thread can read
                // them.
                final String value = result;
                final boolean ok = success;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess(value);
                        } else {
                            listener.onFailed(value);
                        }
                    }
                });
            }
        });
    }
}
