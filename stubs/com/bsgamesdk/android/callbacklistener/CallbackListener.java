/*
 * Stand-in for the channel game SDK (com.gsc.pub / com.bsgamesdk), a sign-in and billing service.
 * Not the real SDK: it answers locally; pay answers unpaid unless a test sets it paid.
 */
package com.bsgamesdk.android.callbacklistener;

import android.os.Bundle;

public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onError(BSGameSdkError error);

    void onFailed(BSGameSdkError error);
}
