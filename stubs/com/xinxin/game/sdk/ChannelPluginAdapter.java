/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.game.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * The launcher hooks a channel plug-in gets from the host.
 */
public class ChannelPluginAdapter {

    public void onLauncherCreate(Activity activity) {
    }

    public void onLauncherNewIntent(Intent intent) {
    }
}
