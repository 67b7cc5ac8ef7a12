package com.base.socializelib.handler;

import android.content.Context;
import android.graphics.Bitmap;

import com.base.socializelib.download.IImageDownloader;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.BitmapUtil;

import java.io.File;

/**
 * Downloads a share's network image before the share, and builds thumbnail bytes.
 */
public class ShareImageHelper {
    private static final int THUMB_MAX_BYTES = 32768;
    private static final int THUMB_SIZE = 150;

    private final BaseShareHandler mHandler;

    public ShareImageHelper(BaseShareHandler handler) {
        mHandler = handler;
    }

    /**
     * The image or thumbnail of the share, if it has one.
     */
    public void downloadImageIfNeed(BaseShareParam params, Runnable task) {
        ShareImage image = null;
        if (params instanceof ShareParamImage) {
            image = ((ShareParamImage) params).getImage();
        } else if (params instanceof ShareParamWebPage) {
            image = ((ShareParamWebPage) params).getThumb();
        }
        downloadImageIfNeed(image, task);
    }

    /**
     * Runs the task at once unless the image is a network image without its local file yet; then
     * after the download, on the main thread. A failed download fails the share with 202 instead.
     */
    public void downloadImageIfNeed(final ShareImage image, final Runnable task) {
        if (image == null || !image.isNetImage() || (image.getLocalFile() != null && image.getLocalFile().exists())) {
            task.run();
            return;
        }
        Context context = mHandler.getContext();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        String folder = dir.getAbsolutePath() + File.separator + "socialize_image" + File.separator;
        mHandler.socializeConfig.getImageDownloader().download(context, image.getNetImageUrl(), folder,
                new IImageDownloader.OnImageDownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFailed(String msg) {
                        ShareLisener listener = mHandler.getShareListener();
                        if (listener != null) {
                            listener.onFailure(mHandler.getMedia(), 202, msg);
                        }
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        image.setLocalFile(new File(filePath));
                        task.run();
                    }
                });
    }

    public byte[] buildThumbData(ShareImage image) {
        return buildThumbData(image, THUMB_MAX_BYTES, THUMB_SIZE, THUMB_SIZE, true);
    }

    /**
     * JPEG bytes of the image's local file within maxBytes and width x height; null without one.
     */
    public byte[] buildThumbData(ShareImage image, int maxBytes, int width, int height, boolean needRecycle) {
        Bitmap bitmap = image == null ? null : BitmapUtil.decodeFile(image.getLocalPath(), width, height);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return BitmapUtil.compress(bitmap, maxBytes, needRecycle);
    }
}
