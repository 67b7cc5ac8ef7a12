package com.base.socializelib.download;

import android.content.Context;

public interface IImageDownloader {

    /**
     * Downloads url to localPath, or into a file inside that folder when it ends with a separator.
     */
    void download(Context context, String url, String localPath, OnImageDownloadListener listener);

    interface OnImageDownloadListener {
        void onStart();

        void onFailed(String msg);

        void onSuccess(String filePath);
    }
}
