/*
 * Shares text, images and web pages to Weibo through the Sina SDK's IWBAPI. checkConfig must run
 * before init, because init registers the app with mAppKey, and checkConfig is the only code that
 * assigns it. The share* methods check their input, build a WeiboMultiMessage (on a work thread
 * when an image must be read) and pass it to allInOneShare, which sends it from the main thread.
 * Results come back through onActivityResult into the WbShareCallback methods, which report 200
 * for success, 201 for cancel and 202 for failure.
 */
package com.base.socializelib.handler.sina;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.ResourceUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.File;
import java.util.Map;

public class SinaShareHandler extends BaseShareHandler implements WbShareCallback {

    /**
     * Stays null until checkConfig finds a non-empty app_key in the "SINA" platform config.
     */
    private String mAppKey;

    public IWBAPI mWBAPI;

    public static final String DEFAULT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String DEFAULT_SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";

    public SinaShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    /**
     * Builds AuthInfo from mAppKey, the fixed redirect URL and the scope list, then creates and
     * registers mWBAPI with it.
     */
    @Override
    public void init() {
        AuthInfo mAuthInfo = new AuthInfo(getContext(), mAppKey, DEFAULT_REDIRECT_URL, DEFAULT_SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(getContext());
        mWBAPI.registerApp(getContext(), mAuthInfo);
    }

    @Override
    public void checkConfig() {
        Map<String, String> platform = socializeConfig.getPlatformConfig().getPlatformDevInfo("SINA");
        // The assignment inside the condition is what stores the key. A missing platform map
        // leaves mAppKey unchanged.
        if (platform == null || TextUtils.isEmpty(mAppKey = platform.get("app_key"))) {
            return;
        }
    }


    @Override
    public String getMedia() {
        return "SINA";
    }

    /**
     * 判断新浪微博客户端是否可用
     */
    public boolean isSinaClientInstalled() {
        // Returns false before init and after release, since mWBAPI is null then, so every share
        // fails as not installed.
        return mWBAPI != null && mWBAPI.isWBAppInstalled();
    }


    private void allInOneShare(final WeiboMultiMessage weiboMessage) {
        // The install check, the Toast and the send all run inside the doOnMainThread runnable.
        // When the client is missing, the Toast is shown even if there is no listener, and the
        // listener then gets a 202 failure with the same message.
        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isSinaClientInstalled()) {
                    String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_not_install"));
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT)
                            .show();
                    ShareLisener listener = getShareListener();
                    if (listener == null) {
                        return;
                    }
                    listener.onFailure("SINA", 202, errorMsg);
                } else {
                    // The Handler binds to the looper of the thread running this runnable, and the
                    // send is delayed by 300 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWBAPI.shareMessage(getContext(), weiboMessage, false);
                        }
                    }, 300);


                }
            }
        });
    }


    @Override
    protected void shareText(ShareParamText params) {
        if (!checkContent(params)) {
            return;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(params);
        allInOneShare(weiboMessage);
    }

    @Override
    protected void shareImage(ShareParamImage params) {
        // The content decides the path. Empty content sends the image alone, while any content
        // merges text and image into one message, which then needs both checks.
        if (TextUtils.isEmpty(params.getContent())) {
            shareImageOnly(params);
        } else { //合并图文为一条
            shareImageText(params);
        }
    }

    @Override
    protected void shareWebPage(final ShareParamWebPage params) {
        if (!checkContent(params)) {
            return;
        }
        // The text is checked before the URL, so a page missing both reports only the content
        // failure.
        if (TextUtils.isEmpty(params.getTargetUrl())) {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("SINA", 202, errorMsg);
            }
            return;
        }
        // The thumbnail may be read from disk or turned into bytes, so the message is built on a
        // work thread.
        doOnWorkThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.textObject = getTextObj(params);
                // A thumbnail that fails its check stops the share. If checking or reading it
                // throws, the message goes out with text only and no imageObject.
                try {
                    if (!checkImage(params.getThumb())) {
                        return;
                    }
                    weiboMessage.imageObject = getImageObj(params.getThumb());
                } catch (Exception e) {
                    weiboMessage.textObject = getTextObj(params);
                }
                allInOneShare(weiboMessage);
            }
        });
    }

    /**
     * Network images are not checked here. A null image, or a local path that is empty or points
     * to no file, is reported as a 202 failure and gives false.
     */
    private boolean checkImage(ShareImage image) {
        if (image == null) {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("SINA", 202, errorMsg);
            }
            return false;
        }

        if (image.isLocalImage()) {
            if (TextUtils.isEmpty(image.getLocalPath())
                    || !new File(image.getLocalPath()).exists()) {
                ShareLisener mShareLisener = getShareListener();
                if (mShareLisener != null) {
                    String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                    mShareLisener.onFailure("SINA", 202, errorMsg);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Web pages and image-text shares must have non-empty content; for plain text this is the only
     * check.
     */
    private boolean checkContent(BaseShareParam params) {
        if (TextUtils.isEmpty(params.getContent())) {
            ShareLisener mShareLisener = getShareListener();
            if (mShareLisener != null) {
                String errorMsg = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                mShareLisener.onFailure("SINA", 202, errorMsg);
            }
            return false;
        }
        return true;
    }


    /**
     * A null image gives an empty ImageObject rather than null.
     */
    private ImageObject getImageObj(ShareImage image) {
        ImageObject imageObject = new ImageObject();
        if (image == null) {
            return imageObject;
        }
        if (image.isLocalImage()) {
            // Q is API 29, so on API 30 and above a local file is read into bytes with the
            // argument 524288 (512 × 1024) through a file Uri. On older versions only the path is
            // passed, and network images always become thumbnail bytes from mImageHelper.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                imageObject.imageData = BitmapUtil.uriToByteArray(getContext(), Uri.fromFile(image.getLocalFile()), 524288, true);
            } else {
                imageObject.imagePath = image.getLocalPath();
            }
        } else {
            imageObject.imageData = mImageHelper.buildThumbData(image);
        }
        return imageObject;
    }

    /**
     * 文字
     */
    private TextObject getTextObj(BaseShareParam params) {
        TextObject textObject = new TextObject();
        if (params != null) {
            textObject.title = params.getTitle();
            textObject.text = params.getContent();
            textObject.actionUrl = params.getTargetUrl();
            // The target URL is appended to the text after a space. For example, content "Hello"
            // with actionUrl u becomes "Hello u", while an empty URL leaves the text unchanged.
            if (!TextUtils.isEmpty(textObject.actionUrl)) {
                textObject.text = String.format("%s %s", textObject.text, textObject.actionUrl);
            }
        }
        return textObject;
    }


    /**
     * 分享纯图片
     */
    protected void shareImageOnly(final ShareParamImage params) {
        // The image is checked on the calling thread, so a failure is reported before any work is
        // scheduled.
        if (!checkImage(params.getImage())) {
            return;
        }

        doOnWorkThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage mMessage = new WeiboMultiMessage();
                mMessage.imageObject = getImageObj(params.getImage());
                allInOneShare(mMessage);
            }
        });

    }


    protected void shareImageText(final ShareParamImage params) {
        // The image is checked first; if it fails, the content check never runs, so only one 202
        // failure is reported.
        if (!checkImage(params.getImage()) || !checkContent(params)) {
            return;
        }

        doOnWorkThread(new Runnable() {
            @Override
            public void run() {
                WeiboMultiMessage mMessage = new WeiboMultiMessage();
                mMessage.textObject = getTextObj(params);
                mMessage.imageObject = getImageObj(params.getImage());
                allInOneShare(mMessage);
            }

        });

    }


    @Override
    public void onComplete() {
        ShareLisener lisener = getShareListener();
        if (lisener == null) {
            return;
        }
        lisener.onSuccess("SINA", 200);
    }

    @Override
    public void onError(UiError uiError) {
        ShareLisener lisener = getShareListener();
        if (lisener == null) {
            return;
        }
        // Nothing from UiError is passed on; the failure message is always empty.
        lisener.onFailure("SINA", 202, "");
    }

    @Override
    public void onCancel() {
        ShareLisener lisener = getShareListener();
        if (lisener == null) {
            return;
        }
        lisener.onCancel("SINA", 201);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, ShareLisener callback) {
        super.onActivityResult(activity, requestCode, resultCode, data, callback);
        // Every result is handed to the SDK, whatever its request code, with this handler as the
        // callback, unless release has already cleared mWBAPI.
        if (mWBAPI != null) {
            mWBAPI.doResultIntent(data, this);
        }
    }

    @Override
    public void release() {
        super.release();
        // Clearing the API makes later shares fail as not installed and makes later activity
        // results be ignored.
        mWBAPI = null;
    }
}
