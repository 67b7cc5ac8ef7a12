/*
 * Channel plugin hook that overrides the launcher create and new-intent callbacks of
 * ChannelPluginAdapter only to log them, doing nothing else.
 */
package com.a.b.c.b;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.xinxin.game.sdk.ChannelPluginAdapter;

public class ChannelPluginFactory extends ChannelPluginAdapter {
    @Override
    public void onLauncherCreate(Activity activity) {

        Log.i("xinxin", "ChannelPluginFactory onLauncherCreate");
    }

    @Override
    public void onLauncherNewIntent(Intent intent) {

        Log.i("xinxin", "ChannelPluginFactory onLauncherNewIntent");
    }
}
