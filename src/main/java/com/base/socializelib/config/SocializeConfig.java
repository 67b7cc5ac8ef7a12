/*
 * Holds one game's settings: a map of dev info from each media name to its key/value pairs, and
 * the image downloader, which defaults to DefaultImageDownloader.
 */
package com.base.socializelib.config;

import com.base.socializelib.download.DefaultImageDownloader;
import com.base.socializelib.download.IImageDownloader;

import java.util.HashMap;
import java.util.Map;

/**
 * Per media dev info ("SINA" app_key, "WEIXIN" app_id, "QQ" app_id) and the image downloader.
 */
public class SocializeConfig {
    private final PlatformConfig mPlatformConfig = new PlatformConfig();
    private IImageDownloader mImageDownloader = new DefaultImageDownloader();

    public PlatformConfig getPlatformConfig() {
        return mPlatformConfig;
    }

    public IImageDownloader getImageDownloader() {
        return mImageDownloader;
    }

    public void setImageDownloader(IImageDownloader imageDownloader) {
        mImageDownloader = imageDownloader;
    }

    public static class PlatformConfig {
        private final Map<String, Map<String, String>> mDevInfo = new HashMap<>();

        public void addPlatformDevInfo(String media, Map<String, String> devInfo) {
            // The dev info is stored as a copy, so later changes to the caller's map are not seen.
            // Adding a media a second time replaces its earlier entries.
            mDevInfo.put(media, new HashMap<>(devInfo));
        }

        public Map<String, String> getPlatformDevInfo(String media) {
            // This returns null for a media that was never added.
            return mDevInfo.get(media);
        }
    }
}
