/*
 * Callbacks for pay start, pay finish and init, each given a code, message and data, plus event
 * tracking.
 */
package com.vallerex.cloudgame.message;

import java.util.HashMap;

public interface CloudGamePayMessageListener {

    void messagePayStart(int code, String msg, String data);

    void messagePayFinish(int code, String msg, String data);

    void messageInit(int code, String msg, String data);

    void reportTrackT(String event, HashMap<String, String> classify);
}
