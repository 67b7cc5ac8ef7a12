package com.base.socializelib.handler.weixin;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.share.shareparam.ShareParamImage;

/**
 * Shares to the Moments scene (1) under the media name "WEIXIN_CIRCL".
 */
public class WxMomentShareHandler extends BaseWxShareHandler {

    /**
     * @param activity Activity
     */
    public WxMomentShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    @Override
    public String getMedia() {
        return "WEIXIN_CIRCL";
    }

    // 朋友圈场景
    @Override
    int getShareType() {
        return 1;
    }

    @Override
    protected void shareImage(ShareParamImage shareParamImage) {
        // A missing or unknown image returns without calling the listener, so the caller gets no
        // result.
        if (shareParamImage.getImage() == null || shareParamImage.getImage().isUnknowImage()) {
            return;
        } else {
            super.shareImage(shareParamImage);
        }
    }
}
