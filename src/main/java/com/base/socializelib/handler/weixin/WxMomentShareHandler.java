/*
 * Shares to the WeChat timeline scene under the media name "WEIXIN_CIRCL", reusing the base
 * class's message building, and checks image shares before handing them to the base class.
 */
package com.base.socializelib.handler.weixin;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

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
        // Every request from this handler carries the timeline scene, so the base class sends all
        // text, image and web page shares there.
        return SendMessageToWX.Req.WXSceneTimeline;
    }

    @Override
    protected void shareImage(ShareParamImage shareParamImage) {
        // A missing or unknown image is reported as a 202 failure and nothing is sent.
        if (shareParamImage.getImage() == null || shareParamImage.getImage().isUnknowImage()) {
            if (getShareListener() != null) {
                String message = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                getShareListener().onFailure(getMedia(), 202, message);
            }
            return;
        } else {
            super.shareImage(shareParamImage);
        }
    }
}
