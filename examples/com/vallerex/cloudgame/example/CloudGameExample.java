/*
 * Runs a cloud provider's message handler under Robolectric, printing each command it sends and
 * each callback it gives its two listeners. After doYYXInitLogic, it queues the handler's two init
 * timeout messages on its delay handler. It then moves the main looper's clock forward together
 * with real time until both have been due for a while.
 */
package com.vallerex.cloudgame.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;
import com.vallerex.cloudgame.message.CloudGameMessageListener;
import com.vallerex.cloudgame.message.CloudGamePayMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;

/**
 * A cloud provider's adapter that prints each command it would send, run until both init
 * timeouts arrive. Inputs: -Dinit.delay and -DinitLogin.delay in milliseconds.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGameExample {

    @Test
    public void run() throws Exception {
        long initDelay = Long.getLong("init.delay", 3000);
        long initLoginDelay = Long.getLong("initLogin.delay", 4000);
        // Only doYYXSendCommand does anything here: it prints the command that would be sent to
        // the provider.
        BaseCloudGameMessageHandler handler = new BaseCloudGameMessageHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void customMessage(String json) {
            }

            @Override
            public void appDestroy() {
            }

            @Override
            public String getProvideName() {
                return "example-provider";
            }

            @Override
            public void doYYXSendCommand(String command, String type, String data) {
                System.out.println("send command: " + command);
            }
        };
        handler.setCloudGameMessageListener(new CloudGameMessageListener() {
            @Override
            public void messageInitLogin(int code, String msg, String data, String type, boolean enablePay) {
                System.out.println("message listener: initLogin " + code + " " + msg);
            }

            @Override
            public void reportTrackT(String event, HashMap<String, String> classify) {
                System.out.println("message listener: track " + classify);
            }
        });
        handler.setCloudGamePayMessageListener(new CloudGamePayMessageListener() {
            @Override
            public void messagePayStart(int code, String msg, String data) {
                System.out.println("pay listener: payStart " + code + " " + msg);
            }

            @Override
            public void messagePayFinish(int code, String msg, String data) {
                System.out.println("pay listener: payFinish " + code + " " + msg);
            }

            @Override
            public void messageInit(int code, String msg, String data) {
                System.out.println("pay listener: init " + code + " " + msg);
            }

            @Override
            public void reportTrackT(String event, HashMap<String, String> classify) {
                System.out.println("pay listener: track " + classify);
            }
        });

        // The init logic runs first, and the two timeout messages are queued after it.
        handler.doYYXInitLogic();
        handler.getMainDelayHandler().sendEmptyMessageDelayed(BaseCloudGameMessageHandler.INIT_MESSAGE_DELAY, initDelay);
        handler.getMainDelayHandler().sendEmptyMessageDelayed(BaseCloudGameMessageHandler.INIT_LOGIN_MESSAGE_DELAY, initLoginDelay);
        // The main looper's clock follows the wall clock, so the timeouts come after real time.
        long end = System.currentTimeMillis() + Math.max(initDelay, initLoginDelay) + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Each pass sleeps 100 ms and then advances the looper by 100 ms, so messages become
            // due in step with real time and are dispatched during the idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
