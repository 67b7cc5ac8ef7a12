/*
 * Serializable holder of a share's title, content, target URL and extra fields.
 * ShareDelegateActivity passes it as an Intent extra to the relay screen. Only title, content and
 * target URL have accessors here. Each longer constructor chains to the shorter one and then sets
 * its own fields.
 */
package com.base.socializelib.share.shareparam;

import java.io.Serializable;

/**
 * What a share carries; the subclass says which kind of share it is.
 */
public class BaseShareParam implements Serializable {
    /**
     * Title and content are set only through the setters; no constructor takes them.
     */
    protected String mTitle;
    protected String mContent;
    protected String mTargetUrl;
    protected long mImageResId;
    protected int mShareActionId;
    protected String mShareContentOnline;
    protected String mShareContentOffline;
    protected String mParams;

    /**
     * Leaves every field at its default: null strings and zero numbers.
     */
    public BaseShareParam() {
    }

    public BaseShareParam(String targetUrl, long imageResId, int shareActionId) {
        mTargetUrl = targetUrl;
        mImageResId = imageResId;
        mShareActionId = shareActionId;
    }

    public BaseShareParam(String targetUrl, long imageResId, int shareActionId, String shareContentOnline, String shareContentOffline) {
        this(targetUrl, imageResId, shareActionId);
        mShareContentOnline = shareContentOnline;
        mShareContentOffline = shareContentOffline;
    }

    public BaseShareParam(String targetUrl, long imageResId, int shareActionId, String shareContentOnline, String shareContentOffline, String params) {
        this(targetUrl, imageResId, shareActionId, shareContentOnline, shareContentOffline);
        mParams = params;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
