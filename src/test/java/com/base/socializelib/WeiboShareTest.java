/*
 * Robolectric tests of the Sina Weibo share path, with Weibo configured as SINA with app_key
 * 123456 and a Weibo package installed on the simulated device. Shares go through
 * ShareTransitHandler, or through SinaShareHandler directly, and the text and image objects are
 * read back from the sent intent's extras. One test serves a PNG from a local JDK HttpServer to
 * show a network image is fetched before sending. Another installs a ChangeQuickRedirect in
 * ShareParamImage's static field to show getImageUrl can be redirected.
 */
package com.base.socializelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.base.autopathbase.ChangeQuickRedirect;

import com.base.socializelib.example.Device;
import com.base.socializelib.example.Recorder;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.sina.SinaShareHandler;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
    private final Recorder listener = new Recorder();
    /**
     * Alias of listener.results, read by every assertion in this class.
     */
    private final List<String> results = listener.results;
    private Activity game;

    @Before
    public void setUp() {
        game = Device.startGame("SINA", "app_key", "123456");
    }

    /**
     * Shares through the transit handler; Weibo answers with errcode. Returns what reached Weibo.
     */
    private Intent share(BaseShareParam params, Integer errcode) throws Exception {
        new ShareTransitHandler(game, SocializeAPI.msocializeconfig, "SINA").share(null, params, listener);
        // The codes 0, 1 and 2 come back as onSuccess, onCancel and onFailure with an empty
        // message, as the first test asserts.
        return Device.runShare(errcode == null ? null : Device.weibo(errcode));
    }

    private static ShareParamText text(String content) {
        ShareParamText params = new ShareParamText();
        params.setTitle("title");
        params.setContent(content);
        return params;
    }

    /**
     * Builds a 400 by 300 bitmap in one opaque colour and encodes it as PNG; the bytes serve as
     * both the local file and the HTTP response body.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static ShareParamImage image(ShareImage image, String content) {
        ShareParamImage params = new ShareParamImage();
        params.setImage(image);
        params.setContent(content);
        return params;
    }

    @SuppressWarnings("unchecked")
    private static <T> T sentObject(Intent sent, String key) {
        return (T) sent.getExtras().get(key);
    }

    @Test
    public void textShareReachesWeiboAndItsAnswerReachesTheListener() throws Exception {
        Device.install("com.sina.weibo", "13.0.0", "com.sina.weibo.action.sdkidentity");
        Intent sent = share(text("hello"), 0);
        assertEquals("hello", this.<TextObject>sentObject(sent, "_weibo_message_text").text);
        share(text("hello"), 1);
        share(text("hello"), 2);
        assertEquals(List.of("onSuccess SINA 200", "onCancel SINA 201", "onFailure SINA 202 "), results);
    }

    @Test
    public void imageSharesPutTheImageIntoTheMessage() throws Exception {
        Device.install("com.sina.weibo", "13.0.0", "com.sina.weibo.action.sdkidentity");
        File file = new File(game.getCacheDir(), "local.png");
        Files.write(file.toPath(), png());
        // An image with null content puts no text object into the message, which the next
        // assertion checks. With a caption, both objects are sent.
        Intent imageOnly = share(image(new ShareImage(file), null), 0);
        assertTrue(this.<ImageObject>sentObject(imageOnly, "_weibo_message_image").imageData.length > 0);
        assertNull(sentObject(imageOnly, "_weibo_message_text"));
        Intent imageText = share(image(new ShareImage(file), "caption"), 0);
        assertTrue(this.<ImageObject>sentObject(imageText, "_weibo_message_image").imageData.length > 0);
        assertEquals("caption", this.<TextObject>sentObject(imageText, "_weibo_message_text").text);
        assertEquals(List.of("onSuccess SINA 200", "onSuccess SINA 200"), results);
    }

    @Test
    public void aNetworkImageIsDownloadedBeforeTheShare() throws Exception {
        Device.install("com.sina.weibo", "13.0.0", "com.sina.weibo.action.sdkidentity");
        List<String> requests = new ArrayList<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default;
        // getAddress then gives the actual port for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request path is recorded so the test can check the image was fetched exactly once,
        // at /icon.png.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            byte[] body = png();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            ShareImage netImage = new ShareImage("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png");
            Intent sent = share(image(netImage, null), 0);
            assertEquals(List.of("/icon.png"), requests);
            // After the share, the network image has a local file that exists, so the download
            // finished before the message was built.
            assertTrue(netImage.isNetImage() && netImage.getLocalFile().exists());
            assertTrue(this.<ImageObject>sentObject(sent, "_weibo_message_image").imageData.length > 0);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingAppOrContentFailsWith202() throws Exception {
        // Unlike the WeChat path, the not-installed reason reaches the listener's message here.
        assertNull(share(text("hello"), null));
        Device.install("com.sina.weibo", "13.0.0", "com.sina.weibo.action.sdkidentity");
        assertNull(share(text(""), null));
        ShareParamWebPage page = new ShareParamWebPage();
        page.setContent("page");
        assertNull(share(page, null));
        assertEquals(List.of("onFailure SINA 202 The app to share to is not installed",
                "onFailure SINA 202 Invalid share parameters", "onFailure SINA 202 Invalid share parameters"), results);
    }

    @Test
    public void aFailedCheckSendsNothingToWeibo() throws Exception {
        Device.install("com.sina.weibo", "13.0.0", "com.sina.weibo.action.sdkidentity");
        // The handler is used without the transit handler, so the test calls checkConfig and then
        // init itself before sharing.
        SinaShareHandler handler = new SinaShareHandler(game, SocializeAPI.msocializeconfig);
        handler.checkConfig();
        handler.init();
        ShareParamWebPage page = new ShareParamWebPage();
        page.setContent("page");
        // Even with a target URL set, this page fails the check with the same code as the others.
        page.setTargetUrl("https://example.com");
        // The file is never created, so both image shares point at a missing file.
        ShareImage missing = new ShareImage(new File(game.getCacheDir(), "missing.png"));
        for (BaseShareParam params : List.of(text(""), page, image(missing, null), image(missing, "caption"))) {
            handler.share(params, listener);
        }
        // The failures arrive asynchronously, so this polls every 20 ms for up to 500 rounds,
        // about 10 s, and stops as soon as all four have come in.
        for (int i = 0; i < 500 && results.size() < 4; i++) {
            Thread.sleep(20);
        }
        // Idling afterwards lets any late start happen before asserting that no intent was
        // started.
        Device.idle(400);
        assertNull(Device.nextStarted());
        assertEquals(Collections.nCopies(4, "onFailure SINA 202 Invalid share parameters"), results);
    }

    @Test
    public void imageUrlComesFromAnInstalledRedirectThatSupportsIt() {
        ShareParamImage params = image(new ShareImage("http://example.invalid/a.png"), null);
        // With no redirect installed, getImageUrl returns the URL the image was built from.
        assertEquals("http://example.invalid/a.png", params.getImageUrl());
        // The field is static, so the redirect affects every ShareParamImage. isSupport is true
        // for the number 3110 alone, and accessDispatch's result becomes what getImageUrl returns.
        ShareParamImage.changeQuickRedirect = new ChangeQuickRedirect() {
            @Override
            public boolean isSupport(int methodNumber, Object target, Object[] args) {
                return methodNumber == 3110;
            }

            @Override
            public Object accessDispatch(int methodNumber, Object target, Object[] args) {
                return "patched";
            }
        };
        try {
            assertEquals("patched", params.getImageUrl());
        } finally {
            // Resetting to null keeps the patch from leaking into other tests in the same JVM.
            ShareParamImage.changeQuickRedirect = null;
        }
    }
}
