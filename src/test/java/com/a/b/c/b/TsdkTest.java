/*
 * Runs Tsdk through init, login, pay, role data, lifecycle and logout under Robolectric and checks
 * two records. One is the "code msg" and "login json" strings the XXSDK result listener collects;
 * the other is the calls GSCPubCommon lists in calls. Each test starts from fresh Tsdk and
 * GSCPubCommon instances, a fixed device id, account 1001 and a PaySignServer whose address the
 * account url property carries. Pay results come later, so those tests poll with waitFor.
 */
package com.a.b.c.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.gameserver.PaySignServer;
import com.gsc.pub.GSCPubCommon;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXSDK;
import com.xinxin.game.sdk.XXSDKParams;
import com.xinxin.game.sdk.XXUserExtraData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TsdkTest {
    private final List<String> results = new ArrayList<>();
    private Activity activity;
    private GSCPubCommon channel;
    private PaySignServer server;

    @Before
    public void setUp() throws Exception {
        // Nulls the static mInstance of both singletons so no init, login or account state from an
        // earlier test remains.
        for (Class<?> singleton : new Class<?>[]{Tsdk.class, GSCPubCommon.class}) {
            Field field = singleton.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This id comes back as the login JSON's uuid.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        XXSDK.getInstance().setContext(activity);
        XXSDK.getInstance().setResultListener(new XXSDK.ResultListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + " " + msg);
            }

            @Override
            public void onLoginResult(String result) {
                results.add("login " + result);
            }
        });
        channel = GSCPubCommon.getInstance();
        // These come back as uid and accessKey in the login JSON, and uid and name open the pay
        // call.
        channel.setAccount("1001", "player", "token-1");
        server = PaySignServer.start();
        System.setProperty("xinxin.account.url", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static XXSDKParams params() {
        // m1, a1 and s1 reach the channel's init call; s1 and S1 reach its notifyZone and pay
        // calls.
        return new XXSDKParams(Map.of("bili_merchant_id", "m1", "bili_app_id", "a1", "bili_server_id", "s1",
                "bili_app_key", "k1", "bili_server_name", "S1"));
    }

    private static XXPayParams order(String orderId) {
        XXPayParams pay = new XXPayParams();
        pay.setOrderID(orderId);
        // A price of 6 goes to the channel as 600, that is in cents, next to 60 coins.
        pay.setPrice(6);
        pay.setCoinNum(60);
        pay.setRoleName("Hero");
        pay.setProductName("gem");
        return pay;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
        // posted callbacks run. On timeout it returns quietly and the next assertion fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    @Test
    public void initThenLoginGivesInitSuccessAndTheLoginJson() throws Exception {
        Tsdk.getInstance().initSDK(params());
        Tsdk.getInstance().loginSDK();
        assertEquals("1 init success", results.get(0));
        JSONObject login = new JSONObject(results.get(1).substring("login ".length()));
        assertEquals("1001", login.getString("uid"));
        assertEquals("token-1", login.getString("accessKey"));
        assertEquals("device-1", login.getString("uuid"));
        assertEquals("5", login.getString("agent_id"));
        assertEquals("7", login.getString("site_id"));
        // The channel sees init with the three ids, then login, then startHeart.
        assertEquals(List.of("init m1 a1 s1", "login", "startHeart"), channel.calls);
    }

    @Test
    public void loginBeforeInitLogsInOnceInitHasSucceeded() {
        Tsdk.getInstance().loginSDK();
        assertTrue(last().startsWith("login {"));
        Tsdk.getInstance().initSDK(params());
        // Login asked for before init still ends in exactly one channel login.
        assertEquals(1, channel.calls.stream().filter("login"::equals).count());
    }

    @Test
    public void loginWithoutNetworkGivesNoResult() {
        Tsdk.getInstance().initSDK(params());
        // With no active network, login reports nothing and isInvokeLogin stays false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Tsdk.getInstance().loginSDK();
        assertEquals(List.of("1 init success"), results);
        assertFalse(Tsdk.getInstance().isInvokeLogin());
    }

    @Test
    public void paySendsTheSignedOrderInCents() throws Exception {
        Tsdk.getInstance().initSDK(params());
        Tsdk.getInstance().loginSDK();
        channel.setPaid(true);
        Tsdk.getInstance().paySDK(order("A1"));
        // Waiting for a "10" prefix skips "1 init success", whose code is 1.
        waitFor(() -> last().startsWith("10"));
        assertEquals("10 pay success", last());
        // Fields in order: uid, name, role, server s1, 600 cents, 60 coins, order, product, the
        // extra string, and the server's sign over coins, cents and order id.
        assertEquals("pay 1001 player Hero s1 600 60 A1 gem mtype:12|appid:3|agent_id:5|site_id:7|order_id:A1 "
                + PaySignServer.sign("60", "600", "A1"), channel.calls.get(channel.calls.size() - 1));

        channel.setPaid(false);
        Tsdk.getInstance().paySDK(order("A2"));
        waitFor(() -> last().startsWith("11"));
        assertEquals("11 pay fail", last());
    }

    @Test
    public void aRefusedOrUnreachableSignServerGivesPayFail() throws Exception {
        Tsdk.getInstance().initSDK(params());
        Tsdk.getInstance().loginSDK();
        results.clear();
        // A null order id gets no sign, which shows as this toast text and a pay fail.
        Tsdk.getInstance().paySDK(order(null));
        waitFor(() -> !results.isEmpty());
        assertEquals("getPaySign:下单失败", ShadowToast.getTextOfLatestToast());

        // Port 1 on loopback makes the sign request fail to connect.
        System.setProperty("xinxin.account.url", "http://127.0.0.1:1/");
        Tsdk.getInstance().paySDK(order("A3"));
        waitFor(() -> results.size() == 2);
        assertEquals(List.of("11 pay fail", "11 pay fail"), results);
        // Neither failed order reached the channel's pay.
        assertTrue(channel.calls.stream().noneMatch(call -> call.startsWith("pay")));
    }

    @Test
    public void roleDataLogoutAndLifecycleReachTheChannel() {
        Tsdk.getInstance().initSDK(params());
        Tsdk.getInstance().loginSDK();
        channel.calls.clear();
        // Only two of the four data types lead to channel calls, createRole then notifyZone, as
        // the expected list shows.
        for (int type = 1; type <= 4; type++) {
            XXUserExtraData data = new XXUserExtraData();
            data.setDataType(type);
            data.setRoleID("r1");
            data.setRoleName("Hero");
            Tsdk.getInstance().submitExtraData(data);
        }
        XXSDK.getInstance().onResume();
        XXSDK.getInstance().onStop();
        XXSDK.getInstance().onDestroy();
        Tsdk.getInstance().logoutSDK();
        assertEquals(List.of("createRole Hero r1", "notifyZone s1 S1 r1 Hero", "appOnline", "appOffline",
                "appDestroy", "logout", "stopHeart"), channel.calls);
        assertEquals("8 logout success", last());

        results.clear();
        // An account-invalid notice after logout adds exactly one more logout success result.
        channel.accountListener.onAccountInvalid();
        assertEquals(List.of("8 logout success"), results);
    }
}
