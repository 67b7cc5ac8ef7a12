package com.base.socializelib.handler.weixin;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * Shares to a WeChat friend, scene 0, under the media name "WEIXIN".
 */
public class WxFriendShareHandler extends BaseWxShareHandler {

    public WxFriendShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    @Override
    public String getMedia() {
        return "WEIXIN";
    }

    // 会话场景
    @Override
    int getShareType() {
        return SendMessageToWX.Req.WXSceneSession;
    }
}
