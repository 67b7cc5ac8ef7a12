/*
 * Maps a media name to its relay Activity class and hands the share to ShareDelegateActivity. That
 * activity starts the relay and turns its result into listener calls. An unknown media fails at
 * once with 202 and a message naming the media.
 */
package com.base.socializelib.handler;

import android.app.Activity;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.ShareDelegateActivity;
import com.base.socializelib.ui.qq.QQAssistActivity;
import com.base.socializelib.ui.sina.SinaAssistActivity;
import com.base.socializelib.ui.wx.WxAssistActivity;

/**
 * Routes a share to the relay screen of its media, through ShareDelegateActivity, which hands the
 * relay's result to the listener.
 */
public class ShareTransitHandler implements IShareHandler {
    private final Activity mActivity;
    private final String mMedia;

    public ShareTransitHandler(Activity activity, SocializeConfig config, String media) {
        mActivity = activity;
        mMedia = media;
    }

    @Override
    public void share(IShareHandler handler, BaseShareParam params, ShareLisener listener) {
        // "QZONE" maps to QQAssistActivity and "WEIXIN_CIRCL" to WxAssistActivity. Matching is
        // exact and case sensitive, so "qq" gets null.
        Class<? extends Activity> assist = getAssistActivity(mMedia);
        if (assist == null) {
            listener.onFailure(mMedia, 202, String.format("media type is not correct:%s", mMedia));
            return;
        }
        // Returns before any result; ShareDelegateActivity holds the listener until the relay
        // screen returns.
        ShareDelegateActivity.start(mActivity, assist, mMedia, params, listener);
    }

    private static Class<? extends Activity> getAssistActivity(String media) {
        if ("SINA".equals(media)) {
            return SinaAssistActivity.class;
        } else if ("QQ".equals(media) || "QZONE".equals(media)) {
            return QQAssistActivity.class;
        } else if ("WEIXIN".equals(media) || "WEIXIN_CIRCL".equals(media)) {
            return WxAssistActivity.class;
        }
        return null;
    }
}
