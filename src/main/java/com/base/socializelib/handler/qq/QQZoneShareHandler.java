/*
 * Sends share requests to QZone through the Tencent SDK. Text and web pages go out as image-text
 * shares (req_type 1), which need both a title and a target URL. An image goes out the same way
 * when it has both; otherwise it goes through a req_type 3 bundle once downloadImageIfNeed calls
 * back. Each rejected or impossible share is reported to the share listener with code 202, and
 * activity results with request code 10104 are passed to the Tencent SDK together with the
 * inherited mUiListener.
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
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;

public class QQZoneShareHandler extends BaseQQShareHandler {

    public QQZoneShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    /**
     * Calls shareToQzone with the Bundle built by shareImageText. A null Tencent instance becomes
     * a 202 failure instead of a crash.
     */
    @Override
    protected void onShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        if (tencent != null) {
            tencent.shareToQzone(activity, bundle, listener);
        } else {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("QQ", 202, errorMsg);
            }
        }
    }

    /**
     * Same null handling as onShare, but publishes through publishToQzone instead.
     */
    @Override
    protected void onPushShare(Activity activity, Tencent tencent, Bundle bundle, IUiListener listener) {
        if (tencent != null) {
            tencent.publishToQzone(activity, bundle, listener);
        } else {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("QQ", 202, errorMsg);
            }
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                 ShareLisener callback) {
        super.onActivityResult(activity, requestCode, resultCode, data, callback);
        // Only request code 10104 is forwarded, after the base class has handled the result.
        if (requestCode == 10104) {
            /*使用分享的回调*/
            Tencent.onActivityResultData(requestCode, resultCode, data, mUiListener);
        }
    }

    @Override
    public String getMedia() {
        return "QZONE";
    }

    @Override
    protected void shareText(ShareParamText params) {
        shareImageText(params, null);
    }

    @Override
    protected void shareImage(ShareParamImage paramsImage) {
        // A null image cannot be shared either way, so it fails with 202 before any title or URL
        // check.
        if (paramsImage.getImage() != null) {
            if (TextUtils.isEmpty(paramsImage.getTargetUrl()) || TextUtils.isEmpty(paramsImage.getTitle())) {
                shareImage(paramsImage, paramsImage.getImage());
            } else {
                //当QZone分享ShareParamImage的时候，如果设置了targetUrl和title,ShareParamImage的image属性作为缩略图，此时QZone也会显示为图文.
                shareImageText(paramsImage, paramsImage.getImage());
            }
        } else {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("QQ", 202, errorMsg);
            }
        }

    }

    @Override
    protected void shareWebPage(ShareParamWebPage params) {
        shareImageText(params, params.getThumb());
    }

    /**
     * Builds the bundle only after downloadImageIfNeed runs the callback. A local image is
     * compressed first with the limit argument 5242880 (5 × 1024 × 1024), and its path is read
     * only after the compressed file has been set on the image. The callers only reach this with a
     * non-null image.
     */
    private void shareImage(BaseShareParam params, final ShareImage image) {
        mImageHelper.downloadImageIfNeed(image, new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 3);
                if (image.isLocalImage()) {
                    File compressedImage = BitmapUtil.compressFile(getContext(), image.getLocalPath(), 5242880);
                    image.setLocalFile(compressedImage);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    imageUrls.add(image.getLocalPath());
                    bundle.putStringArrayList("imageUrl", imageUrls);
                }
                doPushToQQ(getContext(), bundle);
            }
        });
    }

    /**
     * 分享图文，如果ShareParamImage赋值了targetUrl和title属性，那么会被QQ识别为分享图文
     */
    private void shareImageText(BaseShareParam params, ShareImage thumb) {
        // Both fields are required. For example, a web page with a title but an empty targetUrl
        // fails with 202 and sends nothing.
        if (TextUtils.isEmpty(params.getTitle())
                || TextUtils.isEmpty(params.getTargetUrl())) {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("QZONE", 202, errorMsg);
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);

        if (!TextUtils.isEmpty(params.getTitle())) {
            bundle.putString("title", params.getTitle());
        }
        if (!TextUtils.isEmpty(params.getContent())) {
            bundle.putString("summary", params.getContent());
        }
        if (!TextUtils.isEmpty(params.getTargetUrl())) {
            bundle.putString("targetUrl", params.getTargetUrl());
        }
        ArrayList<String> imageUrls = new ArrayList<String>();
        // A network thumbnail is passed by its URL as it is. A local one is compressed first, with
        // the same 5242880 limit, and then passed by its local path.
        if (thumb != null) {
            if (thumb.isNetImage()) {
                imageUrls.add(thumb.getNetImageUrl());
            } else if (thumb.isLocalImage()) {
                File compressedImage = BitmapUtil.compressFile(getContext(), thumb.getLocalPath(), 5242880);
                thumb.setLocalFile(compressedImage);
                imageUrls.add(thumb.getLocalPath());
            }
        }
        bundle.putStringArrayList("imageUrl", imageUrls);

        doShareToQQ(getContext(), bundle);
    }

}
