/*
 * Checks QQ and QZONE shares, sent through ShareTransitHandler, and QQ login, started through
 * QQLoginAssistActivity. Device installs the QQ package at a chosen version, returns the intents
 * that were started and answers them with ok, cancel or error. Recorder keeps each listener
 * callback as a string. setUp writes a 64x64 PNG to the cache dir so image shares have a real file
 * path to send.
 */
package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.base.socializelib.example.Device;
import com.base.socializelib.example.Recorder;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.ui.qq.QQLoginAssistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQTest {
    private final Recorder listener = new Recorder();
    private Activity game;
    private File imageFile;

    @Before
    public void setUp() throws Exception {
        game = Device.startGame("QQ", "app_id", "1101");
        imageFile = new File(game.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(imageFile)) {
            // The file whose absolute path each image share must carry in imageUrl.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Intent share(String media, BaseShareParam params, String reply) throws Exception {
        // runShare gets Device.qq's answer, or null for no answer, and returns the intent sent to
        // QQ, or null when none was sent.
        new ShareTransitHandler(game, SocializeAPI.msocializeconfig, media).share(null, params, listener);
        return Device.runShare(reply == null ? null : Device.qq(reply));
    }

    private static <T extends BaseShareParam> T params(T params, String title, String url) {
        params.setTitle(title);
        // The content goes out as the summary extra.
        params.setContent("summary");
        params.setTargetUrl(url);
        return params;
    }

    private ShareParamImage image(String title, String url) {
        ShareParamImage params = params(new ShareParamImage(), title, url);
        params.setImage(new ShareImage(imageFile));
        return params;
    }

    /**
     * Starts QQ login; QQ answers with reply when the login screen reached it. Returns whether it did.
     */
    private boolean login(String reply) throws Exception {
        QQLoginAssistActivity.start(game, "1101", listener);
        Intent screen = Device.nextStarted();
        // No login screen starts when QQ is missing or too old; the failure goes to the listener
        // instead.
        if (screen == null) {
            return false;
        }
        Activity login = Device.launch(screen);
        // QQ's answer goes to the request the login screen started.
        Device.qq(reply).answer(login, Device.nextStarted());
        return true;
    }

    @Test
    public void qzoneImageWithTitleAndUrlGoesAsImageText() throws Exception {
        Device.install("com.tencent.mobileqq", "8.9.0");
        Intent sent = share("QZONE", image("title", "https://game.example/x"), "ok");
        assertEquals("shareToQzone", sent.getStringExtra("method"));
        // An image with title and URL goes as shareToQzone, type 1, with the image path in the
        // imageUrl list.
        assertEquals(1, sent.getIntExtra("req_type", 0));
        assertEquals("title", sent.getStringExtra("title"));
        assertEquals("summary", sent.getStringExtra("summary"));
        assertEquals("https://game.example/x", sent.getStringExtra("targetUrl"));
        assertEquals(List.of(imageFile.getAbsolutePath()), sent.getStringArrayListExtra("imageUrl"));
        assertEquals(List.of("onSuccess QZONE 200"), listener.results);
    }

    @Test
    public void qzoneWithoutTitleOrUrlFailsOrSendsTheImageAlone() throws Exception {
        Device.install("com.tencent.mobileqq", "8.9.0");
        // A text share lacking a title sends nothing and fails; an image lacking both title and
        // URL goes as publishToQzone, type 3.
        assertNull(share("QZONE", params(new ShareParamText(), null, "https://game.example/x"), null));
        Intent sent = share("QZONE", image(null, null), "cancel");
        assertEquals("publishToQzone", sent.getStringExtra("method"));
        assertEquals(3, sent.getIntExtra("req_type", 0));
        assertEquals(List.of(imageFile.getAbsolutePath()), sent.getStringArrayListExtra("imageUrl"));
        assertEquals(List.of("onFailure QZONE 202 Invalid share parameters", "onCancel QZONE 201"), listener.results);
    }

    @Test
    public void qqShareReachesQQAndItsAnswersReachTheListener() throws Exception {
        Device.install("com.tencent.mobileqq", "8.9.0");
        Intent sent = share("QQ", params(new ShareParamText(), "title", "https://game.example/x"), "cancel");
        assertEquals("shareToQQ", sent.getStringExtra("method"));
        // The configured app id 1101 goes along as app_id.
        assertEquals("1101", sent.getStringExtra("app_id"));
        assertEquals("title", sent.getStringExtra("title"));
        // An error answer from QQ reaches the listener as failure 202 with the text QQ refused.
        share("QQ", image(null, null), "error");
        assertEquals(List.of("onCancel QQ 201", "onFailure QQ 202 QQ refused"), listener.results);
    }

    @Test
    public void qqLoginGivesWhatQQReturnedOrAFailure() throws Exception {
        Device.install("com.tencent.mobileqq", "8.9.0");
        login("ok");
        login("cancel");
        // A successful login passes QQ's JSON on unchanged; cancel ends in Login failed.
        assertEquals(List.of("onQQLoginSuccess {\"ret\":0,\"openid\":\"OPENID\",\"access_token\":\"TOKEN\"}",
                "onFailure QQ Login failed"), listener.results);
    }

    @Test
    public void qqLoginNeedsQQ41OrNewer() throws Exception {
        String notInstalled = "onFailure QQ The app to log in with is not installed or too old";
        // Neither a missing QQ nor version 4.0 reaches a login screen, and each is reported once.
        assertEquals(false, login("ok"));
        Device.install("com.tencent.mobileqq", "4.0");
        assertEquals(false, login("ok"));
        assertEquals(List.of(notInstalled, notInstalled), listener.results);
        // 4.1.0 and 10.0 pass while 4.0 fails, so the check must compare versions by number, since
        // as text 10.0 would sort before 4.1.
        Device.install("com.tencent.mobileqq", "4.1.0");
        assertEquals(true, login("ok"));
        Device.install("com.tencent.mobileqq", "10.0");
        assertEquals(true, login("ok"));
    }
}
