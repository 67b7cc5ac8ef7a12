/*
 * Shares to QQ friends by filling a Bundle for Tencent's shareToQQ. Text and web pages go as
 * req_type 1 with title, summary and targetUrl, and a web page adds its thumbnail as imageUrl or
 * imageLocalUrl. An image goes alone as req_type 5 with its local path. When required fields are
 * missing, the share fails with 202 and the localized "share_sdk_invalidParam" string without
 * calling QQ. QQ's reply arrives through onActivityResult and the base IUiListener.
 */
package com.base.socializelib.handler.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares to QQ friends: text and web page as title, summary and targetUrl (req_type 1), an image
 * alone by its local file (req_type 5).
 */
public class QQShareHandler extends BaseQQShareHandler {

    public QQShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    @Override
    public String getMedia() {
        return "QQ";
    }

    @Override
    protected void onShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        tencent.shareToQQ(activity, bundle, listener);
    }

    @Override
    protected void onPushShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        // Push and normal shares make the same shareToQQ call.
        tencent.shareToQQ(activity, bundle, listener);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareLisener callback) {
        super.onActivityResult(activity, requestCode, resultCode, data, callback);
        // Only REQUEST_QQ_SHARE results go to the SDK, which then calls mUiListener.
        if (requestCode == Tencent.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        }
    }

    @Override
    protected void shareText(ShareParamText params) {
        shareImageText(params, null);
    }

    @Override
    protected void shareWebPage(ShareParamWebPage params) {
        shareImageText(params, params.getThumb());
    }

    @Override
    protected void shareImage(ShareParamImage params) {
        ShareImage image = params.getImage();
        // A network image is normally downloaded by ShareImageHelper before this runs, so its
        // local file is set. If that download fails, this is never reached, because the share has
        // already failed with 202.
        if (image == null || TextUtils.isEmpty(image.getLocalPath())) {
            failInvalidParam();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", image.getLocalPath());
        doShareToQQ(getContext(), bundle);
    }

    private void shareImageText(BaseShareParam params, ShareImage thumb) {
        // Title and targetUrl are required. Content may be empty or null and is sent as summary
        // unchanged.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())) {
            failInvalidParam();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.getTitle());
        bundle.putString("summary", params.getContent());
        bundle.putString("targetUrl", params.getTargetUrl());
        // A downloaded network thumbnail still counts as a network image, because isNetImage
        // checks the URL, so its URL is sent rather than the downloaded file. A thumbnail of
        // neither kind is left out.
        if (thumb != null && thumb.isNetImage()) {
            bundle.putString("imageUrl", thumb.getNetImageUrl());
        } else if (thumb != null && thumb.isLocalImage()) {
            bundle.putString("imageLocalUrl", thumb.getLocalPath());
        }
        doShareToQQ(getContext(), bundle);
    }

    private void failInvalidParam() {
        ShareLisener listener = getShareListener();
        if (listener != null) {
            listener.onFailure("QQ", 202, getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam")));
        }
    }
}
