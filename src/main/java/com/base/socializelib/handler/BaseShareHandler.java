/*
 * Base of a media share handler: holds the activity, config and current share listener, and takes
 * a share through image download and then dispatch by param type. share stores the listener and
 * lets ShareImageHelper fetch a network image or thumbnail first. It then calls shareText,
 * shareImage or shareWebPage, and any other param type fails with 202. Subclasses report through
 * getShareListener, which release sets to null so later replies are dropped.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of a media's share handler, run by its relay screen: checkConfig, init, then share, which
 * downloads a network image first and picks shareText / shareImage / shareWebPage by the param's
 * class.
 */
public abstract class BaseShareHandler {
    /**
     * One cached pool shared by all share handlers, used by doOnWorkThread.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    protected SocializeConfig socializeConfig;
    /**
     * Built with this handler, so it can read getContext, socializeConfig and the share listener
     * when it downloads or fails a share.
     */
    protected ShareImageHelper mImageHelper;
    private final Activity mActivity;
    private ShareLisener mShareListener;

    public BaseShareHandler(Activity activity, SocializeConfig config) {
        mActivity = activity;
        socializeConfig = config;
        mImageHelper = new ShareImageHelper(this);
    }

    public Activity getContext() {
        return mActivity;
    }

    public ShareLisener getShareListener() {
        return mShareListener;
    }

    public void checkConfig() throws Exception {
    }

    public void init() throws Exception {
    }

    public abstract String getMedia();

    public void share(final BaseShareParam params, ShareLisener listener) {
        // Stored before the download so that a download failure, which ShareImageHelper reports
        // through getShareListener, reaches this listener.
        mShareListener = listener;
        mImageHelper.downloadImageIfNeed(params, new Runnable() {
            @Override
            public void run() {
                // instanceof also matches subclasses, so the first matching branch in this order
                // wins. A plain BaseShareParam falls through to the 202 failure, which is sent
                // only if a listener is set.
                if (params instanceof ShareParamText) {
                    shareText((ShareParamText) params);
                } else if (params instanceof ShareParamImage) {
                    shareImage((ShareParamImage) params);
                } else if (params instanceof ShareParamWebPage) {
                    shareWebPage((ShareParamWebPage) params);
                } else if (mShareListener != null) {
                    mShareListener.onFailure(getMedia(), 202, "unsupported share param");
                }
            }
        });
    }

    protected abstract void shareText(ShareParamText params);

    protected abstract void shareImage(ShareParamImage params);

    protected abstract void shareWebPage(ShareParamWebPage params);

    protected void doOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Runs on the shared pool with no hop back; work that must touch the UI or the listener goes
     * through doOnMainThread.
     */
    protected void doOnWorkThread(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareLisener callback) {
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
    }

    /**
     * After release no result reaches the listener.
     */
    public void release() {
        mShareListener = null;
    }
}
