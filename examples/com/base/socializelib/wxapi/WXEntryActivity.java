package com.base.socializelib.wxapi;

import com.base.socializelib.ui.BaseWXLoginEntryActivity;

/**
 * The game's WeChat callback screen, where WeChat hands its responses: <package>.wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends BaseWXLoginEntryActivity {
}
