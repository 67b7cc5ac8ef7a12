/*
 * Runs one library flow chosen by -Daction: a QQ, WEIXIN, bili or Apple login, the share panel, or
 * by default a direct share through ShareTransitHandler. Device starts the game with dev info for
 * SINA, QQ and WEIXIN. The media is then worked out from the action, and the target app is
 * installed along with its scripted answer built from -Dreply. Each branch starts its screen,
 * launches whatever that screen started, and feeds in the app's response, while Recorder prints
 * what the game's listener gets.
 */
package com.base.socializelib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.Bean.ShareItem;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.ui.BiliLoginAssistActivity;
import com.base.socializelib.ui.apple.AppleLoginWebActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.base.socializelib.ui.qq.QQLoginAssistActivity;
import com.base.socializelib.ui.wx.WxLoginAssistActivity;
import com.base.socializelib.utils.ResourceUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A game that sets up the library and shares; the other apps' parts are played by Device. Prints
 * what the game's listener receives. Inputs are system properties, see prop(...) below.
 */
@RunWith(RobolectricTestRunner.class)
public class SocializeExample {

    private static String prop(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }

    private final Recorder printer = new Recorder();

    @Test
    public void run() throws Exception {
        Activity game = Device.startGame("SINA", "app_key", prop("sina.app_key", "123456"),
                "QQ", "app_id", prop("qq.app_id", "1101"), "WEIXIN", "app_id", prop("wx.app_id", "wx123"));
        // This reads back the config that startGame just passed to SocializeAPI.init.
        SocializeConfig config = SocializeAPI.msocializeconfig;

        String action = prop("action", "share");
        // The login actions fix the media: qqlogin uses QQ, wxlogin uses WEIXIN and bililogin uses
        // DYNAMIC. The panel action takes -Dclick, which defaults to SINA. Any other action takes
        // -Dmedia, which also defaults to SINA.
        String media = "qqlogin".equals(action) ? "QQ" : "wxlogin".equals(action) ? "WEIXIN"
                : "bililogin".equals(action) ? "DYNAMIC" : "panel".equals(action) ? prop("click", "SINA") : prop("media", "SINA");
        String reply = prop("reply", "ok");
        // This stays null for DYNAMIC and for unknown media, and runShare only answers when it is
        // set.
        Device.App app = null;
        if ("SINA".equals(media)) {
            installIfPresent("com.sina.weibo", "com.sina.weibo.action.sdkidentity");
            // The reply maps to SINA's errcode as follows: "ok" gives 0, "cancel" gives 1, and
            // anything else gives 2.
            app = Device.weibo("ok".equals(reply) ? 0 : "cancel".equals(reply) ? 1 : 2);
        } else if ("QQ".equals(media) || "QZONE".equals(media)) {
            installIfPresent("com.tencent.mobileqq");
            app = Device.qq(reply);
        } else if ("WEIXIN".equals(media) || "WEIXIN_CIRCL".equals(media)) {
            if (Boolean.parseBoolean(prop("app", "true"))) {
                Device.installWeChat();
            }
            // The reply maps to SendMessageToWX errCode as follows: "ok" gives 0, "cancel" gives
            // -2, and anything else gives -3.
            app = Device.wechat("ok".equals(reply) ? 0 : "cancel".equals(reply) ? -2 : -3);
        } else if ("DYNAMIC".equals(media)) {
            installIfPresent("tv.danmaku.bili");
        }

        switch (action) {
            case "qqlogin": {
                QQLoginAssistActivity.start(game, prop("qq.app_id", "1101"), printer);
                Intent screen = Device.nextStarted();
                // A null screen means the login screen was not started, so the app is not asked to
                // answer.
                if (screen != null) {
                    Activity login = Device.launch(screen);
                    app.answer(login, Device.nextStarted());
                }
                break;
            }
            case "wxlogin":
                WxLoginAssistActivity.start(game, prop("wx.app_id", "wx123"), printer);
                Device.launch(Device.nextStarted());
                if (Device.nextStarted() != null) {
                    SendAuth.Resp resp = new SendAuth.Resp();
                    // This differs from the share mapping: a reply other than ok or cancel gives
                    // -4 here instead of -3.
                    resp.errCode = "ok".equals(reply) ? 0 : "cancel".equals(reply) ? -2 : -4;
                    resp.code = prop("code", "CODE-1");
                    Device.wechatAnswers(resp);
                }
                break;
            case "bililogin": {
                BiliLoginAssistActivity.start(game, prop("su_bid", "sub-1"), prop("bili.app_key", "key-1"), printer);
                Intent screen = Device.nextStarted();
                if (screen != null) {
                    Activity login = Device.launch(screen);
                    // The login screen gets its result for the request it started. The code extra
                    // is always attached, and "ok" decides between RESULT_OK and RESULT_CANCELED.
                    shadowOf(login).receiveResult(Device.nextStarted(), "ok".equals(reply) ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                            new Intent().putExtra("code", prop("code", "CODE-1")));
                }
                break;
            }
            case "applelogin": {
                String redirectUri = prop("redirect_uri", "https://game.example/callback");
                AppleLoginWebActivity.start(game, prop("client_id", "com.example.game"), redirectUri, printer);
                Activity page = Device.launch(Device.nextStarted());
                WebView web = page.findViewById(ResourceUtil.getId(page, "wv_socialize_apple_login"));
                System.out.println("page loads: " + shadowOf(web).getLastLoadedUrl());
                // This simulates the page being sent to the redirect URI by handing the redirect
                // URL to the WebView client. By default the URL carries "#code=CODE-1".
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, prop("redirect", redirectUri + "#code=CODE-1"));
                break;
            }
            case "panel":
                panel(game, config, media, app);
                break;
            default:
                new ShareTransitHandler(game, config, media).share(null, params(), printer);
                // runShare returns null when no request reached the other app.
                System.out.println(Device.runShare(app) == null ? "nothing reached the app" : "the share reached the app, which answered " + reply);
        }
    }

    /**
     * The share panel with -Ditems (media names); -Dclick is a media, or cancel, background, back.
     */
    private void panel(Activity game, SocializeConfig config, String click, Device.App app) throws Exception {
        List<ShareItem> items = new ArrayList<>();
        // Each item's label defaults to its media name, and its icon is null unless -Dicon.<media>
        // is given.
        for (String type : prop("items", "SINA,QQ,QZONE,WEIXIN,WEIXIN_CIRCL,DYNAMIC").split(",")) {
            items.add(new ShareItem(type, prop("icon." + type, null), prop("label." + type, type)));
        }
        ShareWindow.setShareWindow(config, items, new SharePanel(prop("panel.title", "Share to"), prop("panel.cancel", "Cancel")), params(), printer);
        Activity panel = Device.launch(new Intent(game, ShareWindow.class));
        Device.idle(200);
        LinearLayout row = panel.findViewById(ResourceUtil.getId(panel, "socialize_share_hsv"));
        View dynamic = panel.findViewById(ResourceUtil.getId(panel, "socialize_dynamic_id"));
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            labels.add(((TextView) row.getChildAt(i).findViewById(ResourceUtil.getId(panel, "socialize_shareboard_pltform_name"))).getText().toString());
        }
        // This prints the labels in row order, and notes when the separate dynamic view is
        // visible.
        System.out.println("panel items: " + labels + (dynamic.getVisibility() == View.VISIBLE ? ", dynamic row shown" : ""));
        if ("back".equals(click)) {
            panel.onBackPressed();
        } else if ("cancel".equals(click) || "background".equals(click)) {
            // The "cancel" choice clicks the cancel view, and "background" clicks the background
            // view.
            panel.findViewById(ResourceUtil.getId(panel, "cancel".equals(click) ? "socialize_share_cancle" : "socialize_bg")).performClick();
        } else if ("DYNAMIC".equals(click)) {
            dynamic.performClick();
        } else {
            // DYNAMIC is clicked through its own view above, so the row's child positions are
            // matched against the list without it. For example, with the default items, WEIXIN is
            // at position 3.
            items.removeIf(item -> "DYNAMIC".equals(item.getType()));
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getType().equals(click)) {
                    row.getChildAt(i).performClick();
                    Device.runShare(app);
                }
            }
        }
        // This destroys the panel and any screens that finished because of the click.
        Device.destroyFinished();
    }

    /**
     * -Dapp=false leaves the app out; -Dapp.version gives its version.
     */
    private static void installIfPresent(String packageName, String... serviceActions) {
        // The app is installed unless -Dapp is "false". Any other value, including one that is not
        // a boolean, parses as false, so the app is skipped.
        if (Boolean.parseBoolean(prop("app", "true"))) {
            Device.install(packageName, prop("app.version", "13.0.0"), serviceActions);
        }
    }

    /**
     * -Dtype=text|image|web, -Dtitle, -Dcontent, -Durl, -Dimage (a file path or an http URL).
     */
    private static BaseShareParam params() {
        String type = prop("type", "text");
        String image = prop("image", null);
        ShareImage shareImage = image == null ? null
                : image.startsWith("http") ? new ShareImage(image) : new ShareImage(new File(image));
        BaseShareParam params;
        if ("image".equals(type)) {
            params = new ShareParamImage();
            ((ShareParamImage) params).setImage(shareImage);
        } else if ("web".equals(type)) {
            params = new ShareParamWebPage();
            ((ShareParamWebPage) params).setThumb(shareImage);
        } else {
            // Any type other than image or web falls back to text, which ignores -Dimage.
            params = new ShareParamText();
        }
        params.setTitle(prop("title", "A title"));
        params.setContent(prop("content", "Some content"));
        params.setTargetUrl(prop("url", null));
        return params;
    }
}
