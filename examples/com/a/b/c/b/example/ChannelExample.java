/*
 * Drives a channel plug-in from the host's side under Robolectric, in the order a host would: it
 * starts the plug-in's launcher hooks, initialises and logs in, submits role data, pays, and then
 * runs the activity's resume, stop and logout. Every input comes from a system property with a
 * default. A listener counts each result the host receives, and the pay step uses that count to
 * tell when its asynchronous answer has arrived.
 */
package com.a.b.c.b.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.a.b.c.b.ChannelPluginFactory;
import com.a.b.c.b.Tsdk;
import com.gameserver.PaySignServer;
import com.gsc.pub.GSCPubCommon;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part: loads the channel plug-in, then init, login, role data, pay, the host
 * activity's resume and stop, and logout. Prints every result the host receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelExample {
    /**
     * This is bumped on the test thread by both callbacks. Pay compares it with a snapshot to see
     * that a new result has come in.
     */
    private int results;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the device's id, which Robolectric's device leaves empty
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("device_id", "device-1"));
        // The context and the listener are set on the SDK singleton before the factory or Tsdk
        // run, so results from the first call onward reach this listener.
        XXSDK.getInstance().setContext(activity);
        XXSDK.getInstance().setResultListener(new XXSDK.ResultListener() {
            @Override
            public void onResult(int code, String msg) {
                results++;
                System.out.println("host result: " + code + " " + msg);
            }

            @Override
            public void onLoginResult(String result) {
                results++;
                System.out.println("host login result: " + result);
            }
        });
        ChannelPluginFactory factory = new ChannelPluginFactory();
        factory.onLauncherCreate(activity);
        factory.onLauncherNewIntent(new Intent());

        Map<String, String> params = new HashMap<>();
        for (String key : new String[]{"bili_merchant_id", "bili_app_id", "bili_server_id", "bili_app_key", "bili_server_name"}) {
            // Each key defaults to its text after the first five characters plus "-1". For
            // example, "bili_app_id" becomes "app_id-1".
            params.put(key, System.getProperty(key, key.substring(5) + "-1"));
        }
        // The account goes in before initSDK and loginSDK, which run next.
        GSCPubCommon.getInstance().setAccount(System.getProperty("uid", "1001"),
                System.getProperty("username", "player"), System.getProperty("access_token", "token-1"));
        Tsdk.getInstance().initSDK(new XXSDKParams(params));
        Tsdk.getInstance().loginSDK();

        // Role data is submitted twice, first with data type 3 and then with type 2, using the
        // same role id and name.
        for (int type : new int[]{3, 2}) {
            XXUserExtraData data = new XXUserExtraData();
            data.setDataType(type);
            data.setRoleID(System.getProperty("role_id", "r1"));
            data.setRoleName(System.getProperty("role_name", "Hero"));
            Tsdk.getInstance().submitExtraData(data);
        }

        PaySignServer server = PaySignServer.start();
        // The sign server's URL is put into this property before paySDK runs.
        System.setProperty("xinxin.account.url", server.getUrl());
        XXPayParams pay = new XXPayParams();
        pay.setPrice(Float.parseFloat(System.getProperty("price", "6")));
        pay.setCoinNum(Integer.parseInt(System.getProperty("coins", "60")));
        pay.setOrderID(System.getProperty("order_id", "order-1"));
        pay.setProductName(System.getProperty("product", "gem"));
        pay.setRoleName(System.getProperty("role_name", "Hero"));
        int before = results;
        Tsdk.getInstance().paySDK(pay);
        // This waits at most 200 rounds of 25 ms, about 5 s, and stops as soon as one more result
        // has arrived. Idling the main looper in each round runs any callbacks that were posted to
        // it.
        for (int i = 0; i < 200 && results == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();

        XXSDK.getInstance().onResume();
        XXSDK.getInstance().onStop();
        Tsdk.getInstance().logoutSDK();
        System.out.println("channel SDK calls: " + GSCPubCommon.getInstance().calls);
    }
}
