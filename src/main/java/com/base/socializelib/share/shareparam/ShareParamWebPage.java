package com.base.socializelib.share.shareparam;

/**
 * 网页分享参数类: the target URL with a thumbnail.
 */
public class ShareParamWebPage extends BaseShareParam {
    private ShareImage mThumb;

    public ShareImage getThumb() {
        return mThumb;
    }

    public void setThumb(ShareImage thumb) {
        mThumb = thumb;
    }
}
