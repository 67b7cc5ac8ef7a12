/*
 * Activity that sends a Bilibili SSO authorize request and reports the outcome to an
 * ILoginListener. start stores the subid, app key and listener in static fields, which onCreate
 * reads to build the authorize Intent, and launches the activity with no transition. The result
 * comes back through onActivityResult.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.socializelib.interfcace.ILoginListener;
import com.base.socializelib.utils.ResourceUtil;
import com.bilibili.bplus.followingshare.BiliDynamicShare;

public class BiliLoginAssistActivity extends Activity {
    private final int REQUEST_CODE = 1;
    private final String DYNAMIC_ACTION = "tv.danmaku.bili.action.sso.authorize";
    private final String SU_BID_KEY = "target_subid";
    private final String APP_KEY_KEY = "target_appkey";
    private static String suBid;
    private static String appKey;
    /**
     * The static listener stays set after the activity finishes, until the next start call
     * replaces it.
     */
    private static ILoginListener loginListener;

    public static void start(Activity context, String suBid, String appKey, ILoginListener loginListener) {
        // If Bilibili sharing is not supported, the listener gets a failure tagged "DYNAMIC" with
        // the not-installed string, and no activity starts.
        if (!BiliDynamicShare.isSupportShare(context)) {
            loginListener.onFailure("DYNAMIC", context.getString(ResourceUtil.getStringId(context, "login_sdk_not_install")));
            return;
        }
        BiliLoginAssistActivity.suBid = suBid;
        BiliLoginAssistActivity.appKey = appKey;
        BiliLoginAssistActivity.loginListener = loginListener;
        Intent intent = new Intent(context, BiliLoginAssistActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dynamicLogin(suBid, appKey);
    }

    private void dynamicLogin(String suBid, String appKey) {
        Intent intent = new Intent();
        intent.setAction(DYNAMIC_ACTION);
        intent.putExtra(SU_BID_KEY, suBid);
        intent.putExtra(APP_KEY_KEY, appKey);
        // The request code 1 is checked again in onActivityResult to tell this result apart.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The activity finishes before the listener is called, whatever the outcome.
        finish();
        // Success needs both RESULT_OK and the matching request code. The auth code is read from
        // the "code" extra, and any other result reports the login_failed string tagged "BILI".
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            String code = data.getStringExtra("code");
            loginListener.onBiliLoginSuccess(code);
        } else {
            loginListener.onFailure("BILI", getString(ResourceUtil.getStringId(this, "login_failed")));
        }
    }
}
