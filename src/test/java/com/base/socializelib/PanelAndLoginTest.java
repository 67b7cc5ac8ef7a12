/*
 * Checks the share panel, the app login and the web sign-in screen under Robolectric. Device
 * starts the game, launches screens, installs packages and hands back started intents. Recorder
 * keeps each listener callback as a string, so tests compare those strings in order. panel stores
 * the items, title, text and listener through ShareWindow.setShareWindow before launching
 * ShareWindow, so each call shows a panel for the given media.
 */
package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.Bean.ShareItem;
import com.base.socializelib.example.Device;
import com.base.socializelib.example.Recorder;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.ui.BiliLoginAssistActivity;
import com.base.socializelib.ui.apple.AppleLoginWebActivity;
import com.base.socializelib.ui.page.ShareWindow;
import com.base.socializelib.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelAndLoginTest {
    private final Recorder listener = new Recorder();
    private Activity game;

    @Before
    public void setUp() {
        game = Device.startGame("SINA", "app_key", "123456");
    }

    private <T extends View> T view(Activity activity, String name) {
        // Finds a view by its resource name in the game's package, so layout names rather than R
        // ids tie the test to the screens.
        return activity.findViewById(ResourceUtil.getId(game, name));
    }

    private Activity panel(String... types) throws Exception {
        ShareItem[] items = new ShareItem[types.length];
        for (int i = 0; i < types.length; i++) {
            // Icon URLs point at port 1 on loopback, where loading is expected to fail; the SINA
            // icon check below depends on what the panel shows then.
            items[i] = new ShareItem(types[i], "http://127.0.0.1:1/" + types[i] + ".png", "label " + types[i]);
        }
        ShareParamText params = new ShareParamText();
        params.setContent("hello");
        ShareWindow.setShareWindow(SocializeAPI.msocializeconfig, List.of(items), new SharePanel("Share it", ""), params, listener);
        return Device.launch(new Intent(game, ShareWindow.class));
    }

    @Test
    public void panelShowsAnItemPerMediaAndTheDynamicRowOnlyForADynamicItem() throws Exception {
        Activity panel = panel("SINA", "QQ", "DYNAMIC");
        Device.idle(300);
        LinearLayout row = view(panel, "socialize_share_hsv");
        // Three items but two children: the DYNAMIC item gets its own view, not a place in the
        // row.
        assertEquals(2, row.getChildCount());
        assertEquals("Share it", ((TextView) view(panel, "socialize_share_title")).getText().toString());
        assertEquals("label QQ", ((TextView) row.getChildAt(1).findViewById(ResourceUtil.getId(game, "socialize_shareboard_pltform_name"))).getText().toString());
        ImageView sinaIcon = row.getChildAt(0).findViewById(ResourceUtil.getId(game, "socialize_shareboard_image"));
        // One pixel of the SINA icon must match this ARGB colour.
        assertEquals(0xffe6162d, ((BitmapDrawable) sinaIcon.getDrawable()).getBitmap().getPixel(44, 44));
        assertEquals(View.VISIBLE, view(panel, "socialize_dynamic_id").getVisibility());

        Activity dynamicOnly = panel("DYNAMIC");
        // The row is hidden when DYNAMIC is the only item, and the dynamic view is hidden when no
        // item is DYNAMIC.
        assertEquals(View.GONE, view(dynamicOnly, "socialize_share_scorollView").getVisibility());
        assertEquals(View.GONE, view(panel("SINA"), "socialize_dynamic_id").getVisibility());
    }

    @Test
    public void clickingAnItemSharesToItsMedia() throws Exception {
        Device.install("com.sina.weibo", "13.0.0", "com.sina.weibo.action.sdkidentity");
        LinearLayout row = view(panel("SINA"), "socialize_share_hsv");
        row.getChildAt(0).performClick();
        // Device.weibo(0) answers the share, and the listener records it as onSuccess SINA 200.
        Device.runShare(Device.weibo(0));
        assertEquals(List.of("onSuccess SINA 200"), listener.results);
    }

    @Test
    public void cancelBackgroundAndBackEachCancelOnce() throws Exception {
        // Each cancel path is closed before the next panel opens; the three give one onCancel
        // apiece, with no media name and code 201.
        view(panel("SINA"), "socialize_share_cancle").performClick();
        Device.destroyFinished();
        view(panel("SINA"), "socialize_bg").performClick();
        Device.destroyFinished();
        panel("SINA").onBackPressed();
        Device.destroyFinished();
        assertEquals(List.of("onCancel  201", "onCancel  201", "onCancel  201"), listener.results);
    }

    @Test
    public void dynamicShareNeedsTheApp() throws Exception {
        // Without the app the click fails; after installing it, the second click starts the
        // dynamic-share action and reports success.
        view(panel("DYNAMIC"), "socialize_dynamic_id").performClick();
        Device.install("tv.danmaku.bili", "7.0.0");
        view(panel("DYNAMIC"), "socialize_dynamic_id").performClick();
        assertEquals("tv.danmaku.bili.action.SHARE_DYNAMIC", Device.nextStarted().getAction());
        assertEquals(List.of("onFailure DYNAMIC 202 The app to share to is not installed", "onSuccess DYNAMIC 200"), listener.results);
    }

    @Test
    public void videoSiteLoginGivesTheCodeOnOkOnly() throws Exception {
        BiliLoginAssistActivity.start(game, "sub", "key", listener);
        // With the app missing, nothing starts and the listener gets a failure.
        assertNull(Device.nextStarted());
        Device.install("tv.danmaku.bili", "7.0.0");
        for (int result : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            BiliLoginAssistActivity.start(game, "sub", "key", listener);
            // The first started intent is the login screen, and the second is the request it sends
            // on, carrying target_subid.
            Activity login = Device.launch(Device.nextStarted());
            Intent request = Device.nextStarted();
            assertEquals("sub", request.getStringExtra("target_subid"));
            // The same code comes back both times, but only RESULT_OK passes it on; a cancelled
            // result ends in a failure.
            shadowOf(login).receiveResult(request, result, new Intent().putExtra("code", "bili-code"));
        }
        assertEquals(List.of("onFailure DYNAMIC The app to log in with is not installed or too old",
                "onBiliLoginSuccess bili-code", "onFailure BILI Login failed"), listener.results);
    }

    @Test
    public void appleLoginReadsTheCodeFromTheRedirect() throws Exception {
        AppleLoginWebActivity.start(game, "client.id", "https://game.example/cb", listener);
        Activity page = Device.launch(Device.nextStarted());
        WebView web = view(page, "wv_socialize_apple_login");
        // The authorize URL carries the client id, the redirect as given, code responses and
        // fragment mode.
        assertEquals("https://appleid.apple.com/auth/authorize?client_id=client.id&redirect_uri=https://game.example/cb"
                + "&response_type=code&response_mode=fragment", shadowOf(web).getLastLoadedUrl());
        // Three redirects and the close button: only a non-empty code in the fragment gives
        // success; an error, an empty code or closing each give a failure.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/cb#code=abc&state=x");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/cb#error=user_cancelled_authorize");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://game.example/cb#code=&state");
        view(page, "iv_socialize_apple_close").performClick();
        assertEquals(List.of("onAppLoginSuccess abc", "onFailure DYNAMIC Login failed", "onFailure DYNAMIC Login failed",
                "onFailure DYNAMIC Login failed"), listener.results);
    }
}
