package com.base.socializelib.Bean;

/**
 * One item of the share panel: its media ("SINA", "QQ", "QZONE", "WEIXIN", "WEIXIN_CIRCL",
 * "DYNAMIC"), the URL of its icon and its label.
 */
public class ShareItem {
    private final String mType;
    private final String mBitmap;
    private final String mTextContent;

    public ShareItem(String type, String bitmap, String textContent) {
        mType = type;
        mBitmap = bitmap;
        mTextContent = textContent;
    }

    public String getType() {
        return mType;
    }

    public String getBitmap() {
        return mBitmap;
    }

    public String getTextContent() {
        return mTextContent;
    }
}
