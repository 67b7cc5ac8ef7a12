/*
 * Stand-in for the channel game SDK (com.gsc.pub / com.bsgamesdk), a sign-in and billing service.
 * Not the real SDK: it answers locally; pay answers unpaid unless a test sets it paid.
 */
package com.gsc.pub;

import android.app.Activity;
import android.os.Bundle;

import com.bsgamesdk.android.callbacklistener.AccountCallBackListener;
import com.bsgamesdk.android.callbacklistener.BSGameSdkError;
import com.bsgamesdk.android.callbacklistener.CallbackListener;
import com.bsgamesdk.android.callbacklistener.ExitCallbackListener;
import com.bsgamesdk.android.callbacklistener.InitCallbackListener;
import com.bsgamesdk.android.callbacklistener.OrderCallbackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps each call it gets in {@link #calls} and the account listener in {@link #accountListener}.
 * Login answers with the account given by {@link #setAccount}, and fails without one.
 */
public class GSCPubCommon {
    private static GSCPubCommon mInstance;

    public final List<String> calls = new ArrayList<>();
    public AccountCallBackListener accountListener;
    private Bundle mAccount;
    private boolean mPaid;

    public static synchronized GSCPubCommon getInstance() {
        if (mInstance == null) {
            mInstance = new GSCPubCommon();
        }
        return mInstance;
    }

    /**
     * The account the next login answers with.
     */
    public void setAccount(String uid, String username, String accessToken) {
        mAccount = new Bundle();
        mAccount.putString("uid", uid);
        mAccount.putString("username", username);
        mAccount.putString("access_token", accessToken);
    }

    /**
     * Only a test's own call makes a payment succeed.
     */
    public void setPaid(boolean paid) {
        mPaid = paid;
    }

    public void init(Activity activity, String merchantId, String appId, String serverId, String appKey,
                     InitCallbackListener initListener, ExitCallbackListener exitListener) {
        calls.add("init " + merchantId + " " + appId + " " + serverId);
        initListener.onSuccess();
    }

    public void setAccountListener(AccountCallBackListener listener) {
        accountListener = listener;
    }

    public void login(CallbackListener listener) {
        calls.add("login");
        if (mAccount == null) {
            listener.onFailed(new BSGameSdkError(-1, "no account"));
        } else {
            listener.onSuccess(new Bundle(mAccount));
        }
    }

    public void logout(CallbackListener listener) {
        calls.add("logout");
        listener.onSuccess(new Bundle());
    }

    public void pay(long uid, String username, String role, String serverId, int totalFee, int gameMoney,
                    String outTradeNo, String subject, String body, String extensionInfo, String notifyUrl,
                    String order_sign, OrderCallbackListener listener) {
        calls.add("pay " + uid + " " + username + " " + role + " " + serverId + " " + totalFee + " " + gameMoney
                + " " + outTradeNo + " " + subject + " " + extensionInfo + " " + order_sign);
        if (mPaid) {
            listener.onSuccess(outTradeNo, "bs" + outTradeNo);
        } else {
            listener.onFailed(outTradeNo, new BSGameSdkError(-2, "unpaid"));
        }
    }

    public void notifyZone(String serverId, String serverName, String roleId, String roleName) {
        calls.add("notifyZone " + serverId + " " + serverName + " " + roleId + " " + roleName);
    }

    public void createRole(String roleName, String roleId) {
        calls.add("createRole " + roleName + " " + roleId);
    }

    public void exit(ExitCallbackListener listener) {
        calls.add("exit");
        listener.onExit();
    }

    public void startHeart(Activity activity) {
        calls.add("startHeart");
    }

    public void stopHeart(Activity activity) {
        calls.add("stopHeart");
    }

    public void appOnline(Activity activity) {
        calls.add("appOnline");
    }

    public void appOffline(Activity activity) {
        calls.add("appOffline");
    }

    public void appDestroy(Activity activity) {
        calls.add("appDestroy");
    }
}
