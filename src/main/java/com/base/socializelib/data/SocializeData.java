/*
 * Writes analytics events to the Android log under the tag SocializeData, one info line per call.
 * Nothing is stored or sent from here.
 */
package com.base.socializelib.data;

import android.util.Log;

import java.util.Map;

/**
 * Tracking: one log line per event.
 */
public class SocializeData {
    private static final String TAG = "SocializeData";

    public static void trackData(String event, String page, String module, Map<String, String> property) {
        Log.i(TAG, "event=" + event + " page=" + page + " module=" + module + " property=" + property);
    }

    /**
     * result: "1" success, "2" fail, "3" cancel.
     */
    public static void trackMediaData(String media, String result) {
        // DynamicHandler calls this with media "DYNAMIC" and result "1" or "2".
        Log.i(TAG, "media=" + media + " result=" + result);
    }
}
