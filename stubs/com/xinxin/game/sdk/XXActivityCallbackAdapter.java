/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.game.sdk;

/**
 * The host activity's lifecycle, as a plug-in receives it.
 */
public class XXActivityCallbackAdapter {

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
