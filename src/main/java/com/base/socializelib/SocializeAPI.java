package com.base.socializelib;

import android.app.Activity;
import android.content.Context;

import com.base.socializelib.config.SocializeConfig;

/**
 * Entry of the library: a game sets it up once with its Activity and its config before sharing or
 * opening the share panel.
 */
public class SocializeAPI {
    public static SocializeConfig msocializeconfig;
    private static Context mContext;

    public static void init(Activity activity, SocializeConfig config) {
        mContext = activity;
        msocializeconfig = config;
    }

    public static Context getContext() {
        return mContext;
    }
}
