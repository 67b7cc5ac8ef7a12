/*
 * Replacement for the QQ SDK (com.tencent.tauth), which no registry serves. Not the real SDK: written
 * from this project's calls, it starts the QQ app (com.tencent.mobileqq) for result with the call's
 * values and reads QQ's reply intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * QQ's reply intent: resultCode RESULT_OK with extras "error_code" (0 for success),
 * "error_msg" and "response" (a JSON object as text); anything else is a cancel.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_QQ = "com.tencent.mobileqq.action.OPEN_SDK";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_METHOD = "method";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final int REQUEST_LOGIN = 11101;

    private final String mAppId;
    private final Context mContext;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "shareToQQ", params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "shareToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        startQQ(activity, "publishToQzone", params, REQUEST_QZONE_SHARE, listener);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return startQQ(activity, "login", params, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    private boolean startQQ(Activity activity, String method, Bundle params, int requestCode, IUiListener listener) {
        try {
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return false;
        }
        Intent intent = new Intent(ACTION_QQ).setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        intent.putExtra(EXTRA_APP_ID, mAppId);
        intent.putExtra(EXTRA_METHOD, method);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    /**
     * requestCode is ignored in this stub, so while listener is non-null every result passed in is
     * treated as QQ's reply and ends in onCancel, onError or onComplete, returning true; the real
     * SDK matches the request code against its own QQ requests and returns false for other
     * results.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra("error_code", 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra("error_msg")));
            return true;
        }
        try {
            String response = data.getStringExtra("response");
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response: " + e.getMessage()));
        }
        return true;
    }
}
