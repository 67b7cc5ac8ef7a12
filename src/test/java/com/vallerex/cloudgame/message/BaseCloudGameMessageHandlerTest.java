/*
 * Robolectric tests of how BaseCloudGameMessageHandler handles timeouts and routes tracking. The
 * handler is an anonymous subclass whose provider name is yyx and which records each command it is
 * asked to send. Two listeners append each callback they get, as a string, to events. Timeouts are
 * simulated by sending a delay code straight to the handler's main delay handler and idling the
 * main looper. The init test instead uses real sleeps against the resend loop, so its counts carry
 * a tolerance.
 */
package com.vallerex.cloudgame.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseCloudGameMessageHandlerTest {

    /**
     * Commands arrive while the test thread sleeps, so they are added off the test thread. A
     * copy-on-write list lets the test count and size it meanwhile without
     * ConcurrentModificationException.
     */
    private final List<String> commands = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BaseCloudGameMessageHandler handler;

    private final CloudGameMessageListener messageListener = new CloudGameMessageListener() {
        @Override
        public void messageInitLogin(int code, String msg, String data, String type, boolean enablePay) {
            events.add("message.initLogin " + code + " " + msg);
        }

        @Override
        public void reportTrackT(String event, HashMap<String, String> classify) {
            // Records the cloud_message value, for example "yyx : time out :1111", which ends in
            // the message's what code.
            events.add("message.track " + classify.get("cloud_message"));
        }
    };

    private final CloudGamePayMessageListener payListener = new CloudGamePayMessageListener() {
        @Override
        public void messagePayStart(int code, String msg, String data) {
            events.add("pay.payStart " + code + " " + msg);
        }

        @Override
        public void messagePayFinish(int code, String msg, String data) {
            events.add("pay.payFinish " + code + " " + msg);
        }

        @Override
        public void messageInit(int code, String msg, String data) {
            events.add("pay.init " + code + " " + msg);
        }

        @Override
        public void reportTrackT(String event, HashMap<String, String> classify) {
            events.add("pay.track " + classify.get("cloud_message"));
        }
    };

    @Before
    public void setUp() {
        handler = new BaseCloudGameMessageHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void customMessage(String json) {
            }

            @Override
            public void appDestroy() {
            }

            @Override
            public String getProvideName() {
                return "yyx";
            }

            @Override
            public void doYYXSendCommand(String command, String type, String data) {
                commands.add(command);
            }
        };
    }

    private void timeOut(int what) {
        // Sending the code directly and idling runs the timeout at once, instead of waiting out
        // the real delay.
        handler.getMainDelayHandler().sendEmptyMessage(what);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String command) {
        return Collections.frequency(commands, command);
    }

    @Test
    public void initLoopResendsUntilBothTimeoutsArrive() throws Exception {
        handler.setCloudGameMessageListener(messageListener);
        handler.setCloudGamePayMessageListener(payListener);
        handler.doYYXInitLogic();
        Thread.sleep(2500);
        // Counts are widened to double for the delta overload, so anything from 2 to 4 sends
        // passes after 2.5 s.
        assertEquals(3, count("init"), 1);
        assertEquals(3, count("initLogin"), 1);

        timeOut(BaseCloudGameMessageHandler.INIT_MESSAGE_DELAY);
        // The short pause lets a send already in flight land before the baseline counts are taken.
        Thread.sleep(200);
        int inits = count("init");
        int initLogins = count("initLogin");
        Thread.sleep(2000);
        // After the init timeout, init is no longer resent, while initLogin still is at least once
        // more.
        assertEquals(inits, count("init"));
        assertTrue(count("initLogin") >= initLogins + 1);

        timeOut(BaseCloudGameMessageHandler.INIT_LOGIN_MESSAGE_DELAY);
        // Once both timeouts have fired, the count taken after settling must stay the same for 1.5
        // s, which shows the loop has fully stopped.
        Thread.sleep(1200);
        int total = commands.size();
        Thread.sleep(1500);
        assertEquals(total, commands.size());
        assertTrue(events.contains("pay.init -1 message time out"));
        assertTrue(events.contains("message.initLogin -1 message time out"));
    }

    @Test
    public void eachTimeoutReachesTheListenerItsCodeNames() {
        handler.setCloudGameMessageListener(messageListener);
        handler.setCloudGamePayMessageListener(payListener);
        // Each code yields a track entry and then its own callback: the init timeout goes to the
        // pay listener and the initLogin timeout to the message listener. The unknown code 999
        // yields only a track entry.
        timeOut(BaseCloudGameMessageHandler.PAY_MESSAGE_DELAY);
        timeOut(BaseCloudGameMessageHandler.PAY_FINISH_MESSAGE_DELAY);
        timeOut(BaseCloudGameMessageHandler.INIT_MESSAGE_DELAY);
        timeOut(BaseCloudGameMessageHandler.INIT_LOGIN_MESSAGE_DELAY);
        timeOut(999);
        assertEquals(List.of(
                "pay.track yyx : time out :1111", "pay.payStart -1 message time out",
                "pay.track yyx : time out :1112", "pay.payFinish -1 message time out",
                "pay.track yyx : time out :2110", "pay.init -1 message time out",
                "pay.track yyx : time out :2111", "message.initLogin -1 message time out",
                "pay.track yyx : time out :999"), events);
    }

    @Test
    public void trackingGoesToTheMessageListenerOnlyWithoutAPayListener() {
        handler.setCloudGameMessageListener(messageListener);
        // With only the message listener set, tracking reaches it. Once a pay listener is set,
        // only the pay listener gets tracking. With both removed, "c" is recorded nowhere.
        handler.reportTrackT("a");
        handler.setCloudGamePayMessageListener(payListener);
        handler.reportTrackT("b");
        handler.removeCloudGamePayMessageListener();
        handler.removeCloudGameMessageListener();
        handler.reportTrackT("c");
        assertEquals(List.of("message.track a", "pay.track b"), events);
    }
}
