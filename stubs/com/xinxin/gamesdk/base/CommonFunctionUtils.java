/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.gamesdk.base;

import android.content.Context;

import com.xinxin.game.sdk.utils.XXHttpUtils;

public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return String.valueOf(XXHttpUtils.getIntFromMateData(context, "XINXIN_AGENT_ID"));
    }

    public static String getSiteId(Context context) {
        return String.valueOf(XXHttpUtils.getIntFromMateData(context, "XINXIN_SITE_ID"));
    }
}
