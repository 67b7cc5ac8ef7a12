/*
 * Shares a param's title, content and target URL through BiliDynamicShare, reporting 200 or 202
 * under the media name "DYNAMIC". Each outcome is also logged through SocializeData. The
 * constructor keeps neither argument; shareDynamic uses the activity it is given.
 */
package com.base.socializelib.handler.dynamic;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.utils.ResourceUtil;
import com.bilibili.bplus.followingshare.BiliDynamicShare;

/**
 * Shares to the video-site app's dynamic feed: 200 when the app took the share, 202 otherwise.
 */
public class DynamicHandler {

    public DynamicHandler(Activity activity, SocializeConfig config) {
    }

    public void shareDynamic(Activity activity, BaseShareParam params, final ShareLisener listener) {
        // When sharing is not supported, this fails at once with the localized
        // "share_sdk_not_install" string, and BiliDynamicShare.share is never called.
        if (!BiliDynamicShare.isSupportShare(activity)) {
            SocializeData.trackMediaData("DYNAMIC", "2");
            listener.onFailure("DYNAMIC", 202, activity.getString(ResourceUtil.getStringId(activity, "share_sdk_not_install")));
            return;
        }
        BiliDynamicShare.share(activity, params.getTitle(), params.getContent(), params.getTargetUrl(),
                new BiliDynamicShare.ShareCallback() {
                    @Override
                    public void onSuccess() {
                        // Tracking runs before the listener, so the outcome is logged even if the
                        // listener throws.
                        SocializeData.trackMediaData("DYNAMIC", "1");
                        listener.onSuccess("DYNAMIC", 200);
                    }

                    @Override
                    public void onFailure(String msg) {
                        SocializeData.trackMediaData("DYNAMIC", "2");
                        listener.onFailure("DYNAMIC", 202, msg);
                    }
                });
    }
}
