package com.base.socializelib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.ui.sina.SinaAssistActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plays Android's part under Robolectric for the examples and tests: starts the screens that were
 * asked for, hands a screen's result back to the one that started it, installs the other apps,
 * and lets time pass.
 */
public final class Device {

    /**
     * WeChat's signing certificate, which its SDK checks before it counts WeChat as installed.
     */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    private static final List<ActivityController<? extends Activity>> RUNNING = new ArrayList<>();

    private Device() {
    }

    /**
     * The game's part: an Activity that sets the library up, with dev info as media, key, value.
     */
    public static Activity startGame(String... devInfo) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SocializeConfig config = new SocializeConfig();
        for (int i = 0; i + 2 < devInfo.length; i += 3) {
            config.getPlatformConfig().addPlatformDevInfo(devInfo[i], Map.of(devInfo[i + 1], devInfo[i + 2]));
        }
        SocializeAPI.init(game, config);
        return game;
    }

    /**
     * The next activity intent anyone started, or null.
     */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Creates, starts and resumes the screen of this project that the intent names.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        RUNNING.add(controller);
        return controller.get();
    }

    /**
     * Destroys the screens that have finished, as Android does.
     */
    public static void destroyFinished() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(RUNNING)) {
            if (controller.get().isFinishing()) {
                RUNNING.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /**
     * Hands the finished screen's result to the screen that started it for result.
     */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /**
     * What another app does with the request it got: answers the relay screen, or not.
     */
    public interface App {
        void answer(Activity relay, Intent request) throws Exception;
    }

    /**
     * Runs the screens a share through ShareTransitHandler starts: the delegate screen, the media's
     * relay screen, then the other app with the request the relay sent it (when it sent one);
     * finally the relay's result goes back to the delegate. Returns the request, or null.
     */
    public static Intent runShare(App app) throws Exception {
        Activity delegate = launch(nextStarted());
        Activity relay = launch(nextStarted());
        if (relay instanceof SinaAssistActivity) {
            awaitWeiboSdk();
        }
        idle(400);
        for (int i = 0; i < 100 && !relay.isFinishing()
                && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle(30);
        }
        Intent request = nextStarted();
        if (request != null && app != null) {
            app.answer(relay, request);
        }
        if (relay.isFinishing()) {
            returnResult(delegate, relay);
        }
        destroyFinished();
        return request;
    }

    /**
     * Weibo's SDK starts up on its own thread after registerApp, quickly on a device, slowly under
     * instrumentation: the main looper's clock waits (at most 10 s) until the SDK says it is up.
     */
    private static void awaitWeiboSdk() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            try {
                com.sina.weibo.sdk.a.getAid();
                return;
            } catch (RuntimeException notUpYet) {
                if (System.currentTimeMillis() > deadline) {
                    return;
                }
                Thread.sleep(10);
            }
        }
    }

    /**
     * The Weibo app (through its SDK's screen) answering with errcode 0 ok, 1 cancel, 2 fail.
     */
    public static App weibo(final int errcode) {
        return (relay, request) -> shadowOf(relay).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("_weibo_resp_errcode", errcode));
    }

    /**
     * The QQ app answering "ok" (with the user's openid and token), "cancel" or "error".
     */
    public static App qq(final String reply) {
        return (relay, request) -> {
            Intent answer = new Intent().putExtra("error_code", 0)
                    .putExtra("response", "{\"ret\":0,\"openid\":\"OPENID\",\"access_token\":\"TOKEN\"}");
            if ("error".equals(reply)) {
                answer = new Intent().putExtra("error_code", -1).putExtra("error_msg", "QQ refused");
            }
            boolean cancel = "cancel".equals(reply);
            shadowOf(relay).receiveResult(request, cancel ? Activity.RESULT_CANCELED : Activity.RESULT_OK, cancel ? null : answer);
        };
    }

    /**
     * Puts WeChat into the package manager, signed as its SDK expects.
     */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature(WECHAT_SIGNATURE)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat answering a request: it starts the game's WXEntryActivity with its response, the way
     * its SDK hands one over; the entry screen then broadcasts the result.
     */
    public static void wechatAnswers(BaseResp resp) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        launch(nextStarted());
        shadowOf(Looper.getMainLooper()).idle();
        destroyFinished();
    }

    /**
     * WeChat answering a share with errCode (0 ok, -2 cancel, -3 sent failed).
     */
    public static App wechat(final int errCode) {
        return (relay, request) -> {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = errCode;
            resp.errStr = errCode == 0 ? null : "wechat error " + errCode;
            wechatAnswers(resp);
        };
    }

    /**
     * Puts another app, such as Weibo or QQ, into the package manager, with a service for each
     * action given (Weibo's SDK looks for one).
     */
    public static void install(String packageName, String versionName, String... serviceActions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        for (String action : serviceActions) {
            ComponentName service = new ComponentName(packageName, packageName + ".SdkService");
            packageManager.addServiceIfNotPresent(service);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            packageManager.addIntentFilterForService(service, filter);
        }
    }

    /**
     * Lets the wall clock and the main looper's clock run on together, for work on other threads.
     */
    public static void idle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
