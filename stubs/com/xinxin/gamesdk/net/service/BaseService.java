/*
 * Stand-in for the aggregator host SDK (com.xinxin), the host program that loads the channel plug-in.
 * Not the real SDK: only the members the plug-in calls, plus what a host needs to drive them.
 */
package com.xinxin.gamesdk.net.service;

public class BaseService {
    private static final BaseService mInstance = new BaseService();

    public static BaseService getInstance() {
        return mInstance;
    }

    /**
     * The game server's account URL: the setting xinxin.account.url.
     */
    public String BASE_ACCOUNT_URL() {
        return System.getProperty("xinxin.account.url", "http://localhost:8080/");
    }
}
