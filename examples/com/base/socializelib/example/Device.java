package com.base.socializelib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * Plays Android's part under Robolectric for the examples and tests: starts the screens that were
 * asked for, hands a screen's result back to the one that started it, installs the other apps,
 * and lets time pass.
 */
public final class Device {

    private Device() {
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
        return Robolectric.buildActivity(type, intent).setup().get();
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
        return request;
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
     * Puts another app, such as Weibo or QQ, into the package manager, with a service for each
     * action given (Weibo's SDK looks for one).
     */
    public static PackageInfo install(String packageName, String versionName, String... serviceActions) {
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
        return info;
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
