/*
 * Stand-in for the channel game SDK (com.gsc.pub / com.bsgamesdk), a sign-in and billing service.
 * Not the real SDK: it answers locally; pay answers unpaid unless a test sets it paid.
 */
package com.bsgamesdk.android.callbacklistener;

public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onError(String outTradeNo, BSGameSdkError error);

    void onFailed(String outTradeNo, BSGameSdkError error);
}
