/*
 * Robolectric tests drive the WeChat share and login paths of the social library on a simulated
 * device, with each listener callback recorded as one string in listener.results. setUp starts a
 * game configured for WEIXIN with app id wx123. Share tests go through ShareTransitHandler,
 * optionally feed WeChat's reply, and decode the sent intent back into a request. Login tests
 * start WxLoginAssistActivity as a relay, launch it, and hand it a SendAuth.Resp. Each test ends
 * by comparing every recorded callback, in call order.
 */
package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.base.socializelib.example.Device;
import com.base.socializelib.example.Recorder;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.weixin.BaseWxLoginHandler;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.ui.wx.WxLoginAssistActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * JUnit builds a new test instance for each test method, so results start empty per test and
     * then accumulate across every share or login that test makes.
     */
    private final Recorder listener = new Recorder();
    private Activity game;

    @Before
    public void setUp() {
        // The value wx123 reappears in the login request asserted in
        // aLoginHandlerMadeFromTheConfigAsksForTheConfiguredApp, so the configured app_id is what
        // the handler sends.
        game = Device.startGame("WEIXIN", "app_id", "wx123");
    }

    /**
     * A null errCode hands runShare no reply; tests use it for shares expected to fail before
     * sending, and then assert the returned intent is null.
     */
    private Intent share(String media, BaseShareParam params, Integer errCode) throws Exception {
        new ShareTransitHandler(game, SocializeAPI.msocializeconfig, media).share(null, params, listener);
        return Device.runShare(errCode == null ? null : Device.wechat(errCode));
    }

    private static ShareParamText text(String content) {
        ShareParamText params = new ShareParamText();
        params.setContent(content);
        return params;
    }

    /**
     * Rebuilds the request from the sent intent's extras so a test can read its scene and message
     * object; a null intent throws NullPointerException at getExtras.
     */
    private static SendMessageToWX.Req request(Intent sent) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sent.getExtras());
        return req;
    }

    /**
     * The order is fixed: start the relay, launch the activity it started, discard the intent sent
     * on toward WeChat, then answer. The discard keeps that intent from showing up in later
     * nextStarted checks.
     */
    private void login(int errCode) throws Exception {
        WxLoginAssistActivity.start(game, "wx123", listener);
        Device.launch(Device.nextStarted());
        Device.nextStarted();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The code is set for every errCode, yet the assertions show it reaches the listener only
        // on ERR_OK.
        resp.code = "CODE-1";
        Device.wechatAnswers(resp);
    }

    @Test
    public void withoutWeChatOrTextAShareFailsWith202() throws Exception {
        // Without WeChat, the reason goes to a toast and the listener's failure message is empty,
        // hence the trailing space in "onFailure WEIXIN 202 ".
        assertNull(share("WEIXIN", text("hello"), null));
        assertEquals("The app to share to is not installed", ShadowToast.getTextOfLatestToast());
        Device.installWeChat();
        assertNull(share("WEIXIN", text(""), null));
        assertEquals(List.of("onFailure WEIXIN 202 ", "onFailure WEIXIN 202 Invalid share parameters"), listener.results);
    }

    @Test
    public void textShareReachesWeChatInItsSceneAndTheReplyReachesTheListener() throws Exception {
        Device.installWeChat();
        SendMessageToWX.Req friend = request(share("WEIXIN", text("hello"), BaseResp.ErrCode.ERR_OK));
        // Scene 0 is the WeChat chat session for WEIXIN, and 1 is the timeline for WEIXIN_CIRCL.
        assertEquals(0, friend.scene);
        assertEquals("hello", ((WXTextObject) friend.message.mediaObject).text);
        assertEquals(1, request(share("WEIXIN_CIRCL", text("hello"), BaseResp.ErrCode.ERR_USER_CANCEL)).scene);
        // ERR_SENT_FAILED is -3 and ERR_UNSUPPORT is -5, and both end up as "wechat error"
        // failures carrying that number.
        share("WEIXIN", text("hello"), BaseResp.ErrCode.ERR_SENT_FAILED);
        share("WEIXIN", text("hello"), BaseResp.ErrCode.ERR_UNSUPPORT);
        assertEquals(List.of("onSuccess WEIXIN 200", "onCancel WEIXIN_CIRCL 201", "onFailure WEIXIN 202 wechat error -3",
                "onFailure WEIXIN 202 wechat error -5"), listener.results);
    }

    @Test
    public void anUnknownMomentsImageOrAnEmptyPageUrlFailsAndSendsNothing() throws Exception {
        Device.installWeChat();
        ShareParamImage params = new ShareParamImage();
        // The cast selects the String constructor, because a bare null would be ambiguous between
        // ShareImage's String and File overloads.
        params.setImage(new ShareImage((String) null));
        assertNull(share("WEIXIN_CIRCL", params, null));
        ShareParamWebPage page = new ShareParamWebPage();
        // This page has content but no target URL set.
        page.setContent("page");
        assertNull(share("WEIXIN", page, null));
        assertEquals(List.of("onFailure WEIXIN_CIRCL 202 Invalid share parameters",
                "onFailure WEIXIN 202 Invalid share parameters"), listener.results);
    }

    @Test
    public void loginGivesTheAuthCodeOrAFailure() throws Exception {
        // With WeChat absent, the relay is launched and then finished. No further intent is
        // started, and the recorded failure is the first entry below.
        WxLoginAssistActivity.start(game, "wx123", listener);
        Device.launch(Device.nextStarted()).finish();
        assertNull(Device.nextStarted());
        Device.destroyFinished();
        Device.installWeChat();
        login(BaseResp.ErrCode.ERR_OK);
        // A denial, a cancel and an unsupported request all give the same "Login failed", so a
        // login cancel is not reported through onCancel.
        login(BaseResp.ErrCode.ERR_AUTH_DENIED);
        login(BaseResp.ErrCode.ERR_USER_CANCEL);
        login(BaseResp.ErrCode.ERR_UNSUPPORT);
        assertEquals(List.of("onFailure WEIXIN The app to log in with is not installed or too old",
                "onWeChatLoginSuccess CODE-1", "onFailure WEIXIN Login failed", "onFailure WEIXIN Login failed",
                "onFailure WEIXIN Login failed"), listener.results);
    }

    @Test
    public void aLoginHandlerMadeFromTheConfigAsksForTheConfiguredApp() {
        Device.installWeChat();
        new BaseWxLoginHandler(game, SocializeAPI.msocializeconfig).login("WEIXIN", listener);
        assertEquals("weixin://sendreq?appid=wx123", Device.nextStarted().getStringExtra("_mmessage_content"));
    }

    @Test
    public void aLoginResultArrivingJustAfterTheReturnIsTheOnlyResult() throws Exception {
        Device.installWeChat();
        WxLoginAssistActivity.start(game, "wx123", listener);
        // setup takes the relay through create, start and resume. The pause and resume that follow
        // mimic returning from WeChat before its answer arrives.
        ActivityController<WxLoginAssistActivity> relay =
                Robolectric.buildActivity(WxLoginAssistActivity.class, Device.nextStarted()).setup();
        relay.pause().resume();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "CODE-1";
        Device.wechatAnswers(resp);
        // Advancing the main looper by 1.5 s runs any delayed work. The single recorded success
        // shows the return itself added no callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("onWeChatLoginSuccess CODE-1"), listener.results);
    }
}
