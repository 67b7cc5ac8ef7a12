/*
 * Callback for the init-login result, with a pay flag, and for tracking events.
 */
package com.vallerex.cloudgame.message;

import java.util.HashMap;

public interface CloudGameMessageListener {

    void messageInitLogin(int code, String msg, String data, String type, boolean enablePay);

    void reportTrackT(String event, HashMap<String, String> classify);
}
