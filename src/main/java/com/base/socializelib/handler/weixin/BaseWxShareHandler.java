/*
 * Shares text, images and web pages to WeChat through the open SDK, while subclasses choose the
 * target scene through getShareType and the media name. checkConfig fills mAppId from the "WEIXIN"
 * platform config, and init then creates the API object with it, so checkConfig has to run before
 * init for the id to be set. Each share method checks its input and builds a WXMediaMessage with a
 * timestamped transaction id. It hands the request to shareOnMainThread, which sends it and either
 * reports a 202 failure or records a tracking event. Image and web page shares first let the image
 * helper fetch the picture, then continue in its callback.
 */
package com.base.socializelib.handler.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.BitmapUtil;
import com.base.socializelib.utils.FileUtil;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWxShareHandler extends BaseShareHandler {

    /**
     * 分享图片最大大小
     */
    private static final int IMAGE_MAX = 32768;

    /**
     * 分享图片最大宽度
     */
    private static final int IMAGE_WIDTH = 600;

    /**
     * 分享图片最大高度
     */
    private static final int IMAGE_HEIGHT = 800;

    /**
     * 应用ID
     */
    private String mAppId;

    /**
     * IWXAPI
     */
    private IWXAPI mIWXAPI;

    public BaseWxShareHandler(Activity activity, SocializeConfig config) {
        super(activity, config);
    }

    @Override
    public void checkConfig() {
        // An app id that is already set is kept; otherwise it is read from config, and if config
        // has no "app_id" the method returns with no error reported.
        if (!TextUtils.isEmpty(mAppId)){
            return ;
        }

        Map<String, String> conf = getAppConfig();
        if (conf != null){
            mAppId = conf.get("app_id");
            if (!TextUtils.isEmpty(mAppId)){
                return;
            }
        }
    }

    private Map<String, String> getAppConfig(){
        return socializeConfig.getPlatformConfig().getPlatformDevInfo("WEIXIN");
    }

    @Override
    public void init() {
        // The API object is created only once; a creation error is reported as failure code 202
        // when a share listener is set.
        if (mIWXAPI == null) {
            try {
                mIWXAPI = WXAPIFactory.createWXAPI(getContext(), mAppId, true);
                if (mIWXAPI.isWXAppInstalled()){
                    mIWXAPI.registerApp(mAppId);
                }
            } catch (Exception e) {
                if (getShareListener() != null) {
                    String message = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                    getShareListener().onFailure("WEIXIN", 202, message);
                }
            }
        }

        // This check runs on every init call, even when the API object already existed: a missing
        // client shows a short toast and reports a 202 failure with "share_sdk_not_install".
        if (!mIWXAPI.isWXAppInstalled()){

            String message = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_not_install"));
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            if (getShareListener() != null){
                getShareListener().onFailure("WEIXIN", 202, message);
            }
        }
    }

    private String buildTransaction(final String type) {
        // The id is the type prefix followed by the current millis, e.g. type "webpage" at millis
        // 12345 gives "webpage12345"; a null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 构造微信Image
     *
     * @param image Image
     * @return WXImageObject不能为空
     */
    protected WXImageObject buildWXImageObject(ShareImage image) {
        WXImageObject imageObject = new WXImageObject();
        // A null image yields an empty image object, so callers never get null.
        if (image == null) {
            return imageObject;
        }

        // Local images are passed by path; remote images are encoded into bytes within the size
        // limits, and unknown images leave the object empty.
        if (image.isLocalImage()) {
            imageObject.setImagePath(image.getLocalPath());
        } else {
            if (!image.isUnknowImage()) {
                imageObject.imageData = mImageHelper.buildThumbData(image, IMAGE_MAX, IMAGE_WIDTH, IMAGE_HEIGHT, false);
            }
        }

        return imageObject;
    }

    /**
     * 在主线程发送微信分享请求
     *
     * @param req 分享请求
     */
    private void shareOnMainThread(final SendMessageToWX.Req req) {
        doOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean send = mIWXAPI.sendReq(req);
                // Only a sent request is tracked.
                if (!send) {
                    if (getShareListener() != null) {
                        getShareListener().onFailure(getMedia(), 202, "");
                    }
                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "openWechat");
                    SocializeData.trackData(
                            "pageView",
                            "share_custom",
                            "share",
                            map);
                }
            }
        });
    }

    /**
     * The returned value goes into req.scene for every text, image and web page share.
     */
    abstract int getShareType();

    @Override
    protected void shareText(ShareParamText shareText) {

        String text = shareText.getContent();
        // Null or empty content reports a 202 invalid-parameter failure and sends nothing.
        if (TextUtils.isEmpty(text)) {
            if (getShareListener() != null) {
                String message = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                getShareListener().onFailure("WEIXIN", 202, message);
            }
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        // The same text is used both as the payload and as the message description.
        message.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = message;
        req.scene = getShareType();

        shareOnMainThread(req);
    }

    //版本判断只可以比较数字，不可以比较字符串
    public boolean checkVersionValid() {
        int version = mIWXAPI.getWXAppSupportAPI();
        // The client's supported API level is compared as an integer against a fixed threshold;
        // shareImage uses a file URI only when this is true.
        return version >= 0x27000D00;
    }

    //7.0以下判断
    public boolean checkAndroidNotBelowN() {
        // True on Android 7.0 (API level 24) and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }


    public String getFileUri(Context context, File file) {
        // Returns null for a null or missing file, otherwise the content URI as a string; the
        // authority uses getContext()'s package name while the URI and grant use the context
        // argument.
        if (file != null && file.exists()) {
            String authority = getContext().getPackageName() + ".fileprovider";//这个地方注意要和生成里面设置的一致，后面的“.fileprovider”也要加上
            Uri contentUri = FileProvider.getUriForFile(context, authority, file); //通过FileProvider创建一个content类型的Uri
            context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);  //赋予微信读取uri的权限，否则会失败
            return contentUri.toString();
        }
        return null;
    }

    @Override
    protected void shareImage(final ShareParamImage shareImage) {

        // The remaining steps run in the helper's callback, and they read getLocalPath, so they
        // rely on the image having a local file by then.
        mImageHelper.downloadImageIfNeed(shareImage, new Runnable() {

            @Override
            public void run() {
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                WXImageObject imageObject = new WXImageObject();

                File target = new File(shareImage.getImage().getLocalPath());

                File temp = null;
                // Files over 10 × 1024 × 1024 = 10485760 bytes are re-encoded with that same limit
                // into "temp.png" in the same folder, and the share image is repointed to it so
                // the thumbnail and fallback path use the smaller file.
                if (target.exists() && target.length() > 10 * 1024 * 1024) {  //大于10M就压缩下
                    byte[] imgBytes = BitmapUtil.uriToByteArray(getContext(), Uri.fromFile(target), 10 * 1024 * 1024, true);
                    temp = new File(target.getParent(), "temp.png");
                    FileUtil.byteArray2File(imgBytes, temp.getParent(), temp.getName());
                    shareImage.getImage().setLocalFile(temp);
                }


                // With a new enough client on Android N or later, the image goes as a content URI
                // of the temp file or the original; otherwise buildWXImageObject supplies a path
                // or encoded bytes.
                if (checkVersionValid() && checkAndroidNotBelowN()) {//只有这个版本以上才需要，用文件uri的方式分享

                    imageObject.imagePath = getFileUri(getContext(), (temp == null ? target : temp));

                    wxMediaMessage.mediaObject = imageObject;
                } else {
                    wxMediaMessage.mediaObject = buildWXImageObject(shareImage.getImage());
                }


                // The thumbnail, title and description are set the same way in both branches.
                wxMediaMessage.thumbData = mImageHelper.buildThumbData(shareImage.getImage());
                wxMediaMessage.title = shareImage.getTitle();
                wxMediaMessage.description = shareImage.getContent();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("imgshareappdata");
                req.message = wxMediaMessage;
                req.scene = getShareType();
                shareOnMainThread(req);
            }
        });
    }


    @Override
    protected void shareWebPage(final ShareParamWebPage shareUrl) {
        // A missing target URL fails with 202 before any thumbnail download starts.
        if (TextUtils.isEmpty(shareUrl.getTargetUrl())) {
            if (getShareListener() != null) {
                String message = getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_invalidParam"));
                getShareListener().onFailure("WEIXIN", 202, message);
            }
            return;
        }

        // The thumbnail is fetched first, and the request is built only in the callback.
        mImageHelper.downloadImageIfNeed(shareUrl, new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl.getTargetUrl();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareUrl.getTitle();
                msg.description = shareUrl.getContent();
                msg.thumbData = mImageHelper.buildThumbData(shareUrl.getThumb());

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = getShareType();
                shareOnMainThread(req);
            }
        });
    }

    @Override
    public void release() {
        super.release();
        // Detach only when init managed to create the API object.
        if (mIWXAPI != null) {
            mIWXAPI.detach();
        }
    }
}
