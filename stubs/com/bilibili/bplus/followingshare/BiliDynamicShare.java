/*
 * Stand-in for the maker's dynamic-share SDK (com.bilibili.bplus.followingshare). Not the real SDK:
 * it checks for the video-site app and hands the share to it with an intent.
 */
package com.bilibili.bplus.followingshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BiliDynamicShare {
    public static final String APP_PACKAGE = "tv.danmaku.bili";
    public static final String ACTION_SHARE = "tv.danmaku.bili.action.SHARE_DYNAMIC";

    public interface ShareCallback {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * Whether the video-site app is installed.
     */
    public static boolean isSupportShare(Context context) {
        try {
            context.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the share to the app; success once the app took it.
     */
    public static void share(Activity activity, String title, String content, String url, ShareCallback callback) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(APP_PACKAGE);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("url", url);
        try {
            activity.startActivity(intent);
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.onFailure(e.getMessage());
        }
    }
}
