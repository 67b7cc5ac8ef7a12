package com.base.socializelib.share;

/**
 * The share panel's title and cancel button text; empty ones keep the layout's.
 */
public class SharePanel {
    private final String mPageTitle;
    private final String mPageCancleTitle;

    public SharePanel(String pageTitle, String pageCancleTitle) {
        mPageTitle = pageTitle;
        mPageCancleTitle = pageCancleTitle;
    }

    public String getPageTitle() {
        return mPageTitle;
    }

    public String getPageCancleTitle() {
        return mPageCancleTitle;
    }
}
