/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.gamesdk.net.http;

public abstract class CommomCallBack {

    public abstract void onFailure(int ret, String msg);

    public abstract void onSucceed(String result, String msg, XxHttpRequest request);
}
