/*
 * Share parameters for an image-only share. The constructors forward to the base class. The image
 * is held in a public field that setImage fills, and it can be read back as the object or as its
 * network URL.
 */
package com.base.socializelib.share.shareparam;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

/**
 * 纯图片分享参数类
 */
public class ShareParamImage extends BaseShareParam {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public and set only through setImage. It stays null until then, so getImageUrl must handle
     * null.
     */
    public ShareImage mImage;

    public ShareParamImage() {
        super();
    }

    public ShareParamImage(String targetUrl, long imageResId, int shareActionId) {
        super(targetUrl, imageResId, shareActionId);
    }

    public ShareParamImage(String targetUrl, long imageResId, int shareActionId, String shareContentOnline, String shareContentOffline) {
        super(targetUrl, imageResId, shareActionId, shareContentOnline, shareContentOffline);

    }

    public ShareParamImage(String targetUrl, long imageResId, int shareActionId, String shareContentOnline, String shareContentOffline, String params) {
        super(targetUrl, imageResId, shareActionId, shareContentOnline, shareContentOffline, params);
    }

    public ShareImage getImage() {
        return mImage;
    }

    public String getImageUrl() {
        // PatchProxy is asked first with this instance, id 3110 and a String return type. If the
        // result reports isSupported, its value replaces the local lookup.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3110, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // With no image set this returns null rather than throwing. Otherwise it gives the image's
        // network URL, not a local resource.
        return mImage == null ? null : mImage.getNetImageUrl();
    }

    public void setImage(ShareImage image) {
        this.mImage = image;
    }
}
