/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.game.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host was configured with for the channel.
 */
public class XXSDKParams {
    private final Map<String, String> mParams;

    public XXSDKParams(Map<String, String> params) {
        mParams = new HashMap<>(params);
    }

    public String getString(String key) {
        return mParams.get(key);
    }
}
